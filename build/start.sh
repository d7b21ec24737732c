#!/bin/sh
# Builds what is needed and starts the app under Robolectric, the way a phone would (see README.md).
#   sh build/start.sh [--login name:password[:scheme]] [--open Class[,key=value...]] [--steps "step;step;..."] [--again "step;..."]
# Steps: click:<id name or text>  hold:<id name or text>  type:<id name or #N>=<text>  ime:<id name or #N>  scroll:<id name>  show  back  home  wait:<ms>
#        device:<advertised name>=<kind>,<value>,...  (or =heart,<bpm>  =text,<kind>,<text>  =lost  =off: switched off, out of reach)
#        open:<Class>[,key=value...]  view:<uri> (a link another app opens)  alarm  camera:<text> (a QR code in view)
#        page (a document in front of the camera)  tap:<view>=x,y  drag:<view>=x1,y1,x2,y2  pinch:<view>=from,to (a finger)
#        now:<step> (at once, before the screen before it settles: a quick tap before a time-out)
#        photo[:<word>] (the camera app takes a picture)  gallery[:<word>] (the gallery gives a picked picture)  <id>@N (the Nth of an id)
#        elsewhere:<name>:<password> (another phone logs in with the account)  expire (the backend's tokens run out)  backend:<table>
#        js:<handler>=<data> (the web page on screen calls an app handler through its bridge)
# In --open and open: extras, {token} is the signed-in account's token; in typed text {sms} and {captcha} what the user reads.
# --again: the app is closed and opened again (a new process, same phone storage and backend), then these steps.
# Screens are printed as they come up and saved under target/screens/.
set -e
cd "$(dirname "$0")/.."
LOGIN=""; OPEN=""; STEPS=""; TEST="AppStart#start"; AGAIN=""
while [ $# -gt 0 ]; do
  case "$1" in
    --login) LOGIN="$2"; shift 2 ;;
    --open) OPEN="$2"; shift 2 ;;
    --steps) STEPS="$2"; shift 2 ;;
    --again) AGAIN="$2"; TEST="AppStart"; shift 2 ;;
    *) echo "unknown option $1" >&2; exit 2 ;;
  esac
done
rm -rf target/screens
mvn -B -q test -Dtest="$TEST" -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.login="$LOGIN" -Dstart.open="$OPEN" -Dstart.steps="$STEPS" -Dstart.again="$AGAIN" 2>&1 \
  | grep -v '^\[Robolectric\] WARN: Android SDK 3[67]'
