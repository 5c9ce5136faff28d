package net.elraria.takephotolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import net.elraria.easypicmix2.R;
import net.elraria.takephotolibrary.utils.DataStorageManager;

/**
 * The camera screen: shows the camera's preview and, when the user takes the photo, writes it
 * turned upright to the path in the "uri" extra and returns RESULT_OK. Without a camera, or when
 * the photo cannot be written, it returns RESULT_CANCELED.
 */
public class TakePhotoActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The back camera's sensor is turned against the screen; the preview and the photo are
		// turned back by the same angle.
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		int rotation = (backCameraOrientation() - degrees + 360) % 360;
		DataStorageManager.getInstance().setCameraRotation(rotation);
		camera.setDisplayOrientation(rotation);

		setContentView(R.layout.activity_take_photo);
		((SurfaceView) findViewById(R.id.cameraPreview)).getHolder().addCallback(this);
		findViewById(R.id.takeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				camera.takePicture(null, null, TakePhotoActivity.this);
			}
		});
	}

	private static int backCameraOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				return info.orientation;
		}
		return 0;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
		setResult(RESULT_CANCELED);
		if (photo != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(DataStorageManager.getInstance().getCameraRotation());
			photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
			try {
				FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("uri"));
				photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
				setResult(RESULT_OK);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null)
			camera.release();
	}
}
