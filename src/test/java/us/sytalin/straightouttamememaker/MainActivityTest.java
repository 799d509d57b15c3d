/*
 * Robolectric tests that drive MainActivity the way a user would, with clicks, activity results,
 * permission callbacks, editor actions and touch events, and then check its views, toasts and
 * started intents. Each test builds a fresh activity through start(). Image tests wait for Glide's
 * background load by pumping the main looper, then sample pixels from the drawn view. The stub
 * GoogleApiAvailability and the shadow package manager decide which banner view the activity
 * attaches.
 */
package us.sytalin.straightouttamememaker;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private static MainActivity start() {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and take clicks.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Bitmap solid(int color) {
		// A 40x40 opaque bitmap of one colour is enough for the centre-pixel checks to tell
		// pictures apart.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Runs Glide's load to its end and answers the colour at the middle of the image view. */
	private static int loadedColor(ImageView image, Drawable before) throws InterruptedException {
		// Each round sleeps 20 ms of real time so Glide's worker threads can progress, then
		// advances the main looper 100 ms so posted callbacks run; it stops once a non-null
		// drawable other than the placeholder appears, or after 100 rounds.
		for (int i = 0; i < 100 && (image.getDrawable() == before || image.getDrawable() == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotSame(before, image.getDrawable());
		// The view is drawn to a bitmap and sampled at its centre, so the check sees what is shown
		// after scaling and colour filters.
		return MainActivity.captureView(image).getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}

	private static void assertNear(int expected, int actual) {
		// Tolerates lossy JPEG and scaling by summing channel differences and ignoring alpha: a
		// decoded red of (250, 3, 2) differs by 5 + 3 + 2 = 10, under 24, and passes.
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	@Test
	public void theAdViewFollowsPlayServices() {
		MainActivity activity = start();
		// With no Play services package installed the stub check reports missing, so only the
		// Amazon layout sits in rootLayout.
		assertNull(activity.adView.getParent());
		assertSame(activity.rootLayout, activity.amazonAdLayout.getParent());

		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// Installing this package makes the stub's getPackageInfo succeed and return 0, so the
		// next fresh activity attaches the Google banner instead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		activity = start();
		assertSame(activity.rootLayout, activity.adView.getParent());
		assertNull(activity.amazonAdLayout.getParent());
	}

	@Test
	public void aPickedPictureIsShown() throws Exception {
		MainActivity activity = start();
		// insertImage stores the bitmap through the shadow content resolver and returns its
		// content URI as a string.
		Uri picture = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), solid(Color.RED), "red", null));
		activity.findViewById(R.id.choose_image).performClick();

		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The placeholder is kept so loadedColor can tell when Glide has replaced it.
		Drawable placeholder = activity.imageView.getDrawable();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertNear(Color.RED, loadedColor(activity.imageView, placeholder));
	}

	@Test
	public void aPhotoFromTheCameraIsShown() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.camera).performClick();
		// No activity yet resolves the capture intent, so the click only shows a toast and starts
		// nothing.
		assertEquals("No camera application found", ShadowToast.getTextOfLatestToast());

		ComponentName camera = new ComponentName("com.example.camera", "Camera");
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		// Implicit intents only resolve to activities whose filters carry CATEGORY_DEFAULT, so the
		// fake camera's filter needs it.
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
		activity.findViewById(R.id.camera).performClick();

		ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1138, photo.requestCode);
		Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file", output.getScheme());
		// The camera is told to write into a file under the app's external cache directory.
		assertTrue(output.getPath().startsWith(activity.getExternalCacheDir().getPath()));
		// Writing a green JPEG to that path plays the camera's part before the result arrives.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			solid(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		Drawable placeholder = activity.imageView.getDrawable();
		// A cancelled result must leave the placeholder; idling first runs any work it posted.
		shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(placeholder, activity.imageView.getDrawable());
		// The OK result carries no data, so the shown picture can only come from the file the
		// activity named in EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, null);
		assertNear(Color.GREEN, loadedColor(activity.imageView, placeholder));
	}

	@Test
	public void grayscaleAlternates() {
		MainActivity activity = start();
		ColorMatrix gray = new ColorMatrix();
		// Saturation 0 gives the grayscale matrix the first click must apply, compared with zero
		// tolerance.
		gray.setSaturation(0);
		ColorMatrix applied = new ColorMatrix();

		activity.findViewById(R.id.bw).performClick();
		((ColorMatrixColorFilter) activity.imageView.getColorFilter()).getColorMatrix(applied);
		assertArrayEquals(gray.getArray(), applied.getArray(), 0);
		activity.findViewById(R.id.bw).performClick();
		assertNull(activity.imageView.getColorFilter());
	}

	@Test
	public void cropAlternatesWithItsIcon() {
		MainActivity activity = start();
		ImageView crop = activity.findViewById(R.id.crop);
		crop.performClick();
		assertEquals(ImageView.ScaleType.CENTER_CROP, activity.imageView.getScaleType());
		// The icon's pixel at (24, 24) tells which of the two crop icons is showing.
		assertEquals(0xffff9800, ((BitmapDrawable) crop.getDrawable()).getBitmap().getPixel(24, 24));
		crop.performClick();
		assertEquals(ImageView.ScaleType.FIT_CENTER, activity.imageView.getScaleType());
		assertEquals(0xff2196f3, ((BitmapDrawable) crop.getDrawable()).getBitmap().getPixel(24, 24));
	}

	/**
	 * Checks that the latest request used the given code and asked for write storage alone.
	 */
	private static void assertPermissionAsked(MainActivity activity, int requestCode) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(requestCode, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
	}

	@Test
	public void saveAsksForStorageThenStoresTheFrame() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.save).performClick();
		assertPermissionAsked(activity, 1337);
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		activity.onRequestPermissionsResult(1337, storage, new int[]{PackageManager.PERMISSION_DENIED});
		// Neither a denial nor the empty arrays of an interrupted request may save or show a
		// toast.
		activity.onRequestPermissionsResult(1337, new String[0], new int[0]);
		assertNull(ShadowToast.getTextOfLatestToast());

		activity.onRequestPermissionsResult(1337, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("Image saved to Pictures folder", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		activity.findViewById(R.id.save).performClick();
		// Two toasts in all: one from the granted callback and one from the second click, which
		// saves at once without asking again.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void shareAsksForStorageThenSendsTheFrame() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.export).performClick();
		assertPermissionAsked(activity, 117);
		// Cleared so the null check below sees only what the empty result started.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(117, new String[0], new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.findViewById(R.id.export).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap frame = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(shared));
		// The shared JPEG has the size of imageFrame, so the whole frame is what gets sent.
		assertEquals(activity.imageFrame.getWidth(), frame.getWidth());
		assertEquals(activity.imageFrame.getHeight(), frame.getHeight());

		// The next save is expected to take the id one past the shared image; its stream throws on
		// close, as a full disk would.
		Uri next = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(shared) + 1);
		shadowOf(activity.getContentResolver()).registerOutputStream(next, new OutputStream() {
			@Override
			public void write(int b) {
			}

			@Override
			public void close() throws IOException {
				throw new IOException("No space left on device");
			}
		});
		activity.findViewById(R.id.export).performClick();
		assertEquals("Failed to share image", ShadowToast.getTextOfLatestToast());
		// A failed write shows the failure toast and starts no chooser.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void thePlaceNameIsCopiedAndDoneClearsFocus() {
		MainActivity activity = start();
		EditText somewhere = activity.findViewById(R.id.somewhere);
		somewhere.requestFocus();
		somewhere.setText("Compton");
		assertEquals("Compton", activity.straightOuttaText.getText().toString());
		// The Done action must drop focus from the field.
		somewhere.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(somewhere.hasFocus());
	}

	private static void touch(View root, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now with meta state 0; dispatching from the decor view
		// puts x and y in window coordinates.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void draggingCarriesTheTextUnderTheFinger() {
		MainActivity activity = start();
		((EditText) activity.findViewById(R.id.somewhere)).setText("Compton");
		// Idling lets the text change relayout before the text's position and size are read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = activity.straightOuttaText;
		int[] at = new int[2];
		text.getLocationOnScreen(at);
		View root = activity.getWindow().getDecorView();
		// The press lands on the text's centre, so the move should carry that centre to (100,
		// 150).
		touch(root, MotionEvent.ACTION_DOWN, at[0] + text.getWidth() / 2, at[1] + text.getHeight() / 2);
		touch(root, MotionEvent.ACTION_MOVE, 100, 150);

		text.getLocationOnScreen(at);
		// The text's centre must end within 1 px of the finger.
		assertEquals(100, at[0] + text.getWidth() / 2, 1);
		assertEquals(150, at[1] + text.getHeight() / 2, 1);
	}

	@Test
	public void textSizeStepsStopAtTheirLimits() {
		MainActivity activity = start();
		// Twenty steps up go past the upper limit, so the scale must stay near 1.55; thirty steps
		// down then stop near 0.15.
		for (int i = 0; i < 20; i++) {
			activity.findViewById(R.id.plus).performClick();
		}
		assertEquals(1.55, activity.straightOuttaText.getScaleX(), .05);
		for (int i = 0; i < 30; i++) {
			activity.findViewById(R.id.minus).performClick();
		}
		assertEquals(.15, activity.straightOuttaText.getScaleX(), .05);
	}

	@Test
	public void thePlaceFieldUsesTheCachedCustomFont() {
		MainActivity activity = start();
		EditText somewhere = activity.findViewById(R.id.somewhere);
		assertNotNull(somewhere.getTypeface());
		// The field's typeface is the same instance the cache returns, and an unknown font name
		// gives null.
		assertSame(TypefaceCache.loadTypeface(activity, "viper"), somewhere.getTypeface());
		assertNull(TypefaceCache.loadTypeface(activity, "missing"));
	}
}
