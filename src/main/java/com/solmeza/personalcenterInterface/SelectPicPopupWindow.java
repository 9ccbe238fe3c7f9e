/*
 * Works as a pop-up activity that lets the user take a photo or pick pictures. onClick starts
 * either the camera, writing to a new file under CacheSetting.path, or the gallery with multiple
 * choice allowed. onActivityResult turns the answer into file paths and returns them with result
 * code 0, then finishes. Gallery content that is not a plain file is first copied to a local file
 * so callers get a readable path.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The bottom pop-up that takes a photo with the camera or picks pictures from the gallery. It
 * answers with result code 0: type "photohraph" and the photo's file path in "data", or type
 * "photoroom" and the chosen files' paths in "checkList".
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
	/**
	 * Request codes: onActivityResult treats TAKE_PHOTO as the camera and any other code as the
	 * gallery.
	 */
	private static final int TAKE_PHOTO = 1, PICK_PHOTO = 2;
	/**
	 * The camera writes here and returns no path, so this field is the only record of where the
	 * photo went.
	 */
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo path when the system recreated this activity while the camera was in
		// front; without it onActivityResult would have no file to report.
		if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
			photo = new File(savedInstanceState.getString("photo"));
		}
		setContentView(R.layout.alert_dialog);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photo != null) {
			outState.putString("photo", photo.getAbsolutePath());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The millisecond time in the name keeps each shot in a new file.
			photo = new File(CacheSetting.path, "photo" + System.currentTimeMillis() + ".jpg");
			photo.getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
			gallery.setType("image/*");
			// Gallery apps that ignore this still return one picture in getData, which
			// onActivityResult also handles.
			gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(gallery, PICK_PHOTO);
			break;
		// Cancel, and any other view clicked, closes the pop-up without a result.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery closes the pop-up without setting a result.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		Intent answer = new Intent();
		if (requestCode == TAKE_PHOTO) {
			answer.putExtra("type", "photohraph");
			answer.putExtra("data", photo.getAbsolutePath());
		} else {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			// Several picks arrive as ClipData and a single pick as getData, so both are read;
			// with neither, the list stays empty.
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) {
					uris.add(data.getClipData().getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			ArrayList<CharSequence> checkList = new ArrayList<CharSequence>();
			for (Uri uri : uris) {
				String path = toFile(uri);
				// A picture that could not be copied is left out, so checkList can be shorter than
				// the pick, or empty.
				if (path != null) {
					checkList.add(path);
				}
			}
			answer.putExtra("type", "photoroom");
			answer.putCharSequenceArrayListExtra("checkList", checkList);
		}
		// Callers check for result code 0 and tell the two answers apart by "type".
		setResult(0, answer);
		finish();
	}

	/** A picked picture as a file that the callers can read and upload. */
	private String toFile(Uri uri) {
		// A file URI already points to a readable file, so its path is returned without copying.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			// Other URIs, such as content ones, are copied to a new "pick" file under
			// CacheSetting.path, named with System.nanoTime so that picks copied in quick
			// succession get different names.
			File file = new File(CacheSetting.path, "pick" + System.nanoTime() + ".jpg");
			file.getParentFile().mkdirs();
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			HttpUtils.copy(in, out);
			// The streams are closed here so that the file is complete before its path is
			// returned; the finally block closes them again, which only matters when copying
			// failed.
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	/**
	 * Closes a stream and ignores its IOException; null, for a stream never opened, is skipped.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
