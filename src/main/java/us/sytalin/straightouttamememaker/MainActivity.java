/*
 * Lets the user put a draggable, resizable line of text over a picture taken from the gallery or
 * camera, then export the framed result. Buttons wired in onCreate start each action: picking or
 * capturing an image sends a request code through startActivityForResult, and onActivityResult
 * loads the returned image with Glide. Saving and sharing first check the storage write permission
 * and ask for it with their own request codes, so onRequestPermissionsResult can resume the right
 * one; both render imageFrame to a bitmap and insert it into the media store. At startup one of
 * two ad views is kept, depending on Google Play services availability.
 */
package us.sytalin.straightouttamememaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {

	/**
	 * Only one of these two ad views stays in the layout; onCreate removes the other, but both
	 * fields keep their references.
	 */
	AdLayout amazonAdLayout;
	AdView adView;

	ViewGroup rootLayout, imageFrame;

	ImageView imageView;

	View chooseImageButton, exportButton;

	TextView straightOuttaText;

	/**
	 * Mirrors whether the grayscale filter is on the image, so the bw button can toggle it.
	 */
	boolean grayscaleEnabled = false;

	/**
	 * Draws the view into a new ARGB bitmap at its current laid-out width and height, not the
	 * measured size, so it must be called after layout; a zero width or height makes createBitmap
	 * throw.
	 */
	public static Bitmap captureView(View view) {
		view.measure(-1, -1);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Changes both scales by 0.1 per tap but checks only scaleX. Growth stops once scaleX passes
	 * 1.5, so from 1.0 five taps reach about 1.5 and one more about 1.6; shrinking stops below
	 * 0.2, leaving a minimum of about 0.1.
	 */
	private void adjustTextScale(boolean increase) {
		if (increase) {
			if (straightOuttaText.getScaleX() > 1.5F) {
				return;
			}
			straightOuttaText.setScaleX(straightOuttaText.getScaleX() + .1F);
			straightOuttaText.setScaleY(straightOuttaText.getScaleY() + .1F);
		} else {
			if (straightOuttaText.getScaleX() < .2F) {
				return;
			}
			straightOuttaText.setScaleX(straightOuttaText.getScaleX() - .1F);
			straightOuttaText.setScaleY(straightOuttaText.getScaleY() - .1F);
		}
	}

	/**
	 * Has the camera app write the photo into a new cache file instead of returning it, then waits
	 * for request code 1138; if no app handles the intent or the file can't be made, a toast is
	 * shown and nothing launches.
	 */
	private void openCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				Toast.makeText(this, "Could not create image", Toast.LENGTH_LONG).show();
			}
			if (photoFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, 1138);
			}
		} else {
			Toast.makeText(this, "No camera application found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens a gallery picker for any image type; the chosen URI comes back in onActivityResult
	 * under request code 100.
	 */
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 100);
	}

	/**
	 * Shares at once if write permission is held; otherwise asks for it with code 117, and
	 * onRequestPermissionsResult calls shareImage after a grant.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkShareStoragePermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			shareImage();
		} else {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 117);
		}
	}

	/**
	 * Same as the share check, but code 1337 leads to saveImage.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkSaveStoragePermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			saveImage();
		} else {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1337);
		}
	}

	/**
	 * Inserts the rendered frame into the media store and offers its content URI to a chooser;
	 * insertImage returns null on failure, which stops before any intent is built.
	 */
	private void shareImage() {
		Bitmap bitmap = captureView(imageFrame);
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Straight outta blah", null);
		if (url == null) {
			Toast.makeText(this, "Failed to share image", Toast.LENGTH_SHORT).show();
			return;
		}
		Uri bmpUri = Uri.parse(url);

		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, bmpUri);
		share.setType("image/jpeg");
		startActivity(Intent.createChooser(share, "Share"));
	}

	/**
	 * Set by createImageFile before the camera starts and read when result 1138 arrives; each new
	 * capture attempt overwrites it.
	 */
	private String currentImagePath;

	/**
	 * createTempFile adds a generated part between prefix and suffix, so each call makes a
	 * distinct file in the app's external cache directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String imageFileName = "image";
		File storageDir = getExternalCacheDir();
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		// Remember a file: path so the captured photo can be loaded afterwards
		currentImagePath = "file:" + image.getAbsolutePath();
		return image;
	}

	/**
	 * Uses the current time in milliseconds as the media title, so repeated saves get different
	 * titles.
	 */
	private void saveImage() {
		Bitmap bitmap = captureView(imageFrame);
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "" + System.currentTimeMillis(), "");
		Toast.makeText(this, url == null ? "Failed to save image" : "Image saved to Pictures folder", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The picker returns the image URI in data, while the camera result is read from the saved
	 * file path, since the photo was written to EXTRA_OUTPUT.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					Glide.with(this).load(uri).into(imageView);
				}
				break;
			case 1138:
				if (resultCode == Activity.RESULT_OK && currentImagePath != null && !currentImagePath.isEmpty()) {
					Glide.with(this).load(currentImagePath).into(imageView);
				}
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		rootLayout = findViewById(R.id.root);
		imageFrame = findViewById(R.id.image_frame);
		imageView = findViewById(R.id.image);
		chooseImageButton = findViewById(R.id.choose_image);
		exportButton = findViewById(R.id.export);
		exportButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				checkShareStoragePermission();
			}
		});

		straightOuttaText = findViewById(R.id.straightOuttaView);
		// Only move events reposition the text; cancel is consumed with no change, and any other
		// action returns false.
		straightOuttaText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_MOVE:
						// Subtracting half the view size keeps the finger at the text's centre
						// while dragging; raw coordinates are screen-relative, so the parent's
						// on-screen origin is taken off them.
						int[] origin = new int[2];
						((View) view.getParent()).getLocationOnScreen(origin);
						view.setX(motionEvent.getRawX() - origin[0] - view.getWidth() / 2);
						view.setY(motionEvent.getRawY() - origin[1] - view.getHeight() / 2);
						return true;
					case MotionEvent.ACTION_CANCEL:
						return true;
				}
				return false;
			}
		});
		chooseImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				pickImage();
			}
		});
		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				openCamera();
			}
		});
		findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				adjustTextScale(true);
			}
		});
		findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				adjustTextScale(false);
			}
		});
		findViewById(R.id.bw).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Saturation 0 gives a matrix that renders the image in gray; setting a null
				// filter restores the colors.
				if (grayscaleEnabled) {
					grayscaleEnabled = false;
					imageView.setColorFilter(null);
				} else {
					grayscaleEnabled = true;

					ColorMatrix cm = new ColorMatrix();
					cm.setSaturation(0);

					ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
					imageView.setColorFilter(f);
				}
			}
		});

		final EditText somewhere = findViewById(R.id.somewhere);
		// Returning false after clearing focus lets the editor still apply its default action.
		somewhere.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				somewhere.clearFocus();
				return false;
			}
		});
		somewhere.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Copies the whole field into the overlay on every change, so the two always show
				// the same text.
				straightOuttaText.setText(somewhere.getText());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		final ImageView cropButton = findViewById(R.id.crop);
		cropButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The current mode is read from the image view itself, so the toggle needs no
				// separate flag; the button icon changes with each switch.
				if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cropButton.setImageResource(R.drawable.ic_full);
				} else {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					cropButton.setImageResource(R.drawable.ic_crop);
				}
			}
		});

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				checkSaveStoragePermission();
			}
		});

		amazonAdLayout = findViewById(R.id.amazon_adview);
		adView = findViewById(R.id.adView);

		// Result codes 0, 2 and 18 choose the Google banner; any other code loads the Amazon
		// banner instead, and the unused view is taken out of rootLayout.
		int googlePlayResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		boolean useGooglePlay = googlePlayResult == 0 || googlePlayResult == 18 || googlePlayResult == 2;

		if (!useGooglePlay) {
			amazonAdLayout.loadAd();
			rootLayout.removeView(adView);
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			rootLayout.removeView(amazonAdLayout);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both ad views are destroyed, whichever one stayed in the layout.
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdLayout != null) {
			amazonAdLayout.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the Google view is paused here and resumed in onResume.
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, as when the request is interrupted, counts as a refusal and
		// nothing happens.
		switch (requestCode) {
			case 117: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					shareImage();
				}
			}
			break;
			case 1337: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveImage();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
}
