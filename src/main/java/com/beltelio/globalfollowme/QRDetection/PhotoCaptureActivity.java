/*
 * Full-screen camera activity that scans preview frames for a barcode with ZXing and returns its
 * text to the caller. Preview owns the camera: once its surface exists, it opens and configures
 * the camera, stores the picture and preview sizes in static fields and registers Overlay as the
 * preview callback. Overlay stores each frame and starts a background decode unless one is already
 * running. The first successful decode puts the text in the "SCAN_RESULT" extra with RESULT_OK and
 * finishes the activity. When the surface is destroyed, the preview stops and the camera is
 * released.
 */
package com.beltelio.globalfollowme.QRDetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

public class PhotoCaptureActivity extends Activity {

	/**
	 * Static so the inner views and decode threads can reach the current instances; onCreate
	 * replaces them each time the activity is created.
	 */
	private static Preview previewView;
	private static Overlay overlayView;
	/**
	 * One reader serves every decode thread; processingBarcode lets only one decode start at a
	 * time.
	 */
	private static MultiFormatReader mMultiFormatReader = new MultiFormatReader();

	public static Rect[] boundingBoxes;
	public static Bitmap img;
	public static int photoHeight;
	public static int photoWidth;
	/**
	 * The decode thread needs these to read the raw frame bytes; surfaceCreated sets them.
	 */
	public static int previewWidth;
	public static int previewHeight;
	
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * CHECK_SIZE is used in barcode-only mode and CAMERA_IMAGE_SIZE otherwise, chosen in the
	 * Overlay constructor.
	 */
	private static final int CAMERA_IMAGE_SIZE	= 128;
	private static final int CHECK_SIZE			= 72;
	private static final int DRAW_OFFSET		= 40;

	/**
	 * Set on the camera thread before a worker starts and cleared by that worker when it ends, so
	 * frames that arrive meanwhile start no new worker.
	 */
	private static boolean processingBarcode = false;
	private static boolean processingComponents = false;

	public static Rect checkMarkBox;
	public static Rect deleteMarkBox;

	private String barcodeText ="";

	protected Bitmap out;
	private Activity launcher;
	/**
	 * Newest preview frame, overwritten on every callback and read by the decode thread.
	 */
	private byte[] lastPreviewFrame;
	private int actuatorDrawSize;
	
	private boolean barcodeOnly;
	private boolean cameraActive = false; //Start with Preview state
	/**
	 * Guards onAutoFocus so each request takes one picture; cleared right after takePicture.
	 */
	private boolean oneTimeSend = false;
	
	private boolean takingPhoto;
	private OrientationEventListener orientationListener;
	private int rotation = 0;

	private Uri imageUri;

	//Called once when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The caller sets barcodeOnly to get the smaller draw size; false if absent.
		barcodeOnly = getIntent().getBooleanExtra("barcodeOnly", false);

		overlayView = new Overlay(this,barcodeOnly);
		previewView = new Preview(this);

		// The overlay is added after the preview, so it sits on top and fills the screen.
		setContentView(previewView);
    	addContentView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		overlayView.setVisibility(View.VISIBLE);
		overlayView.setFocusable(true);
		overlayView.setFocusableInTouchMode(true);
		overlayView.requestFocus();

		// Kept so the decode thread can set the result on this activity.
		launcher = this;
	}

	//Custom SurfaceView implementation with camera preview
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		public Camera mCamera;
		private SurfaceHolder mHolder;
		private Context context;

		Preview(Context context) {
			super(context);
			this.context = context;
			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			mHolder = getHolder();
			mHolder.addCallback(this);
			// Push buffers are required for camera preview on older Android versions; newer
			// versions ignore this setting.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		}

		@Override
		protected void onDraw(Canvas canvas) {

			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.FILL);
			canvas.drawPaint(p);

			p.setColor(Color.RED);
			p.setTextSize(20);
			canvas.drawText("Please Scan QR code present on MFD", 10, 25, p);

		}

		// Called once the holder is ready
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {

				// Opens the first back-facing camera; a failure goes to the catch below, which
				// finishes the activity.
				mCamera = Camera.open();
				Camera.Parameters parameters = mCamera.getParameters();

				List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
				// Takes the first supported picture size; the order of that list depends on the
				// device.
				if (pictureSizes != null && pictureSizes.size() > 0) {
					Camera.Size pictureSize = pictureSizes.get(0);
					parameters.setPictureSize(pictureSize.width, pictureSize.height);
				}

				// previewView is this Preview, since onCreate created it before the surface
				// existed, so the camera's current JPEG quality is read and set back unchanged.
				int quality = previewView.mCamera.getParameters().getJpegQuality();
				parameters.setJpegQuality(quality);


				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
				// Continuous-picture focus is set only when the device lists it; otherwise the
				// default mode stays.
				if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}

				mCamera.setParameters(parameters);
				// Rotates only the displayed preview 90 degrees; the bytes given to onPreviewFrame
				// stay unrotated.
				mCamera.setDisplayOrientation(90);

				// Read after setParameters, so the sizes are the ones the camera accepted.
				photoWidth = previewView.mCamera.getParameters().getPictureSize().width;
				photoHeight = previewView.mCamera.getParameters().getPictureSize().height;
				previewWidth = previewView.mCamera.getParameters().getPreviewSize().width;
				previewHeight = previewView.mCamera.getParameters().getPreviewSize().height;

				mCamera.setPreviewDisplay(holder);
				mCamera.setPreviewCallback(overlayView);
				mCamera.startPreview();

			} catch (Exception exception) {
				// A setup failure releases the camera, if it was opened, and closes the activity
				// without a result.
				if (mCamera != null) {
					mCamera.stopPreview();
					mCamera.setPreviewCallback(null);
					mCamera.release();
					mCamera = null;
				}
				PhotoCaptureActivity.this.finish();
			}

		}

		// Called when the holder is destroyed
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releasing here lets the camera be opened again when the surface is recreated.
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (mCamera != null) {
				mCamera.setPreviewCallback(overlayView);
				mCamera.startPreview();
			}
		}
	}
	
	//Custom view implementation
	class Overlay extends View implements Camera.AutoFocusCallback, Camera.PictureCallback, Camera.PreviewCallback {
		private Context context;
		private Paint paint;
		private ColorFilter filter;
		private Bitmap cameraImg;
		
		public Overlay(Context context, boolean barcodeOnly) {
			super(context);
			this.context = context;

			if (barcodeOnly)
				actuatorDrawSize = CHECK_SIZE;
			else
				actuatorDrawSize = CAMERA_IMAGE_SIZE;
			
			//initialize commonly used objects
			paint = new Paint();
			// Multiplying by 0xFFFFFF00 zeroes blue and keeps red and green, then 1 is added to
			// blue, giving a yellow tint; the paint uses it only while cameraActive is true.
			filter = new LightingColorFilter(0xFFFFFF00, 1);
		}

		//Captures the image after the camera autofocus. This is a callback method
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (oneTimeSend) {
				// The picture is delivered to this Overlay's onPictureTaken.
				previewView.mCamera.takePicture(null, null, this);
				oneTimeSend = false;
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(32);
			paint.setColor(0xFFFFFF00);
			paint.setAlpha(255);
			
			
			if (cameraActive){
				paint.setColorFilter(filter);
			}
			
			paint.setColor(Color.RED);
			paint.setTextSize(32);
		}

		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			// Null frames are ignored and do not replace the stored frame.
			if (data == null) return;

			lastPreviewFrame = data;

			//Barcode processing
			if (!processingBarcode) {
				// Set before the thread starts, so later frames see it and skip decoding.
				processingBarcode = true;
				new Thread() {
					public void run() {
						// In the default NV21 preview format, the first previewWidth*previewHeight
						// bytes are the luminance plane; the whole frame is used, with no crop and
						// no mirroring.
						PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(lastPreviewFrame, previewWidth, previewHeight, 0, 0,
																			previewWidth, previewHeight, false);
						try {
							BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
							// decodeWithState throws when it finds no barcode, so a frame without
							// a code ends in the catch and a later frame is tried.
							Result rawResult = mMultiFormatReader.decodeWithState(bitmap);
							barcodeText = rawResult.getText();
							previewView.postInvalidate();

							//Associate intent to pass result to the caller
							Intent intent = new Intent();
							// The caller reads the decoded text from the SCAN_RESULT extra.
							intent.putExtra("SCAN_RESULT", barcodeText);
							//Set result and finish this Activity
							launcher.setResult(Activity.RESULT_OK, intent);
							//Finish the activity
							PhotoCaptureActivity.this.finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cleared after both success and failure, so decoding resumes with a later
						// frame while the activity runs.
						processingBarcode = false;
					}
				}.start();
			}

            //Component processing
            if (!processingComponents) {
				// This worker only asks the preview to redraw; postInvalidate may be called from a
				// non-UI thread.
				processingComponents = true;
				new Thread() {
					public void run() {
						previewView.postInvalidate();
						processingComponents = false;
					}
				}.start();
			}
		}
		
		@Override
		public void onPictureTaken(byte[] imageData, Camera camera) {}
	}

}
