#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars (their classes onto the class path, their
# resources for aapt) and makes R and target/resources.ap_ with aapt.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
RES=""
PKGS="com.sellarel.subscribe:com.sellarel.medication:com.sellarel.profile:com.sellarel.widget:com.sellarel.widget.chart:com.sellarel.newmcloud:com.sellarel.mcloud_framework:com.sellarel.libEdgeDetection"
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  out=$T/classes
  case "$name" in *monitor-*|*espresso-*|*test*) out=$T/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $out; fi
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES="$RES -S $dir/res"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$out" in $T/classes) [ -n "$pkg" ] && PKGS="$PKGS:$pkg" ;; esac
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES $ASSETS -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.sellarel.mcloud --extra-packages "$PKGS" -F $T/resources.ap_
