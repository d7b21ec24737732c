package devices;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/*
 * Stand-in for the phone's camera (hardware) behind android.hardware.Camera, as a Robolectric
 * shadow: it sends preview frames (NV21) of what is in front of it, focuses when asked (autoFocus
 * answers on the main looper, unless cancelled), and on takePicture (three- or four-argument)
 * calls shutter, raw and postview back and delivers a JPEG of the same scene at the picture size.
 * PreviewSurface stands in for the phone's window handing a SurfaceView its surface once it is laid
 * out (surfaceCreated, surfaceChanged), which camera screens wait for to start their preview.
 *
 * Use: @Config(shadows = {PhoneCamera.class, PhoneCamera.PreviewSurface.class}), then put a scene
 * in front of the camera, e.g. a light page on a dark table:
 *   PhoneCamera.show((x, y) -> x > 0.25 && x < 0.75 && y > 0.2 && y < 0.8 ? 230 : 40);
 * A scene gives the luminance (0..255) at a point, x and y from 0 to 1 across the frame; with none
 * the camera sees black.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

	/** What is in front of the camera. */
	public interface Scene {
		int luminance(double x, double y);
	}

	private static Scene sScene;
	private static PhoneCamera sPreviewing;

	@RealObject
	private Camera camera;
	private boolean sized;

	/** Puts the scene in front of the camera; a running preview sends a frame of it. */
	public static void show(Scene scene) {
		sScene = scene;
		if (sPreviewing != null) {
			sPreviewing.sendFrame();
		}
	}

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (!sized) {
			// the sizes of a phone's camera, for 4:3 and 16:9 screens
			sized = true;
			parameters.set("preview-size-values", "320x240,640x480,1280x720,1920x1080");
			parameters.set("picture-size-values", "1280x960,2560x1920,1920x1080,2560x1440");
			// its photos are 16:9 unless the app asks for another size
			parameters.setPictureSize(2560, 1440);
		}
		return parameters;
	}

	@Implementation
	protected void setPreviewCallback(Camera.PreviewCallback callback) {
		super.setPreviewCallback(callback);
		sPreviewing = callback == null ? null : this;
		sendFrame();
	}

	@Implementation
	protected void release() {
		super.release();
		if (sPreviewing == this) {
			sPreviewing = null;
		}
	}

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		super.autoFocus(callback);
		post(() -> {
			if (hasRequestedAutoFocus()) {
				invokeAutoFocusCallback(true, camera);
			}
		});
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		takePicture(shutter, raw, null, jpeg);
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
		Camera.Size size = camera.getParameters().getPictureSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
		render(((DataBufferByte) image.getRaster().getDataBuffer()).getData(), size.width, size.height);
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpeg", picture);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// the preview stops while the picture is taken
		stopPreview();
		post(() -> {
			if (shutter != null) shutter.onShutter();
			if (raw != null) raw.onPictureTaken(null, camera);
			if (postview != null) postview.onPictureTaken(null, camera);
			if (jpeg != null) jpeg.onPictureTaken(picture.toByteArray(), camera);
		});
	}

	private void sendFrame() {
		if (sScene == null || !isPreviewing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		final byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128); // no colour
		render(frame, size.width, size.height);
		post(() -> invokePreviewCallback(frame));
	}

	/** The scene's luminance, one byte a pixel, row by row. */
	private static void render(byte[] into, int width, int height) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				into[y * width + x] = (byte) (sScene == null ? 0 : sScene.luminance((x + 0.5) / width, (y + 0.5) / height));
			}
		}
	}

	/** The camera answers on the looper of the thread that opened it, the main one. */
	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** A SurfaceView gets its surface when first drawn with a size, as the phone's window gives it. */
	@Implements(SurfaceView.class)
	public static class PreviewSurface extends ShadowSurfaceView {
		@RealObject
		private SurfaceView view;
		private final Holder holder = new Holder();
		private boolean handed;

		@Implementation
		protected void onAttachedToWindow() {
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!handed && view.getWidth() > 0 && view.getHeight() > 0) {
						handed = true;
						for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
							callback.surfaceCreated(holder);
						}
						holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
					}
					return true;
				}
			});
		}

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}

		private static class Holder extends FakeSurfaceHolder {
			private Surface surface;

			@Override
			public Surface getSurface() {
				if (surface == null) {
					surface = new Surface(new SurfaceTexture(0));
				}
				return surface;
			}
		}
	}
}
