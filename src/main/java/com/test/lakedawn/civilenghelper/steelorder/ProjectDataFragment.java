/*
 * Edits the project details kept by `SteelOrderData`. Seven text fields are filled from it when
 * the activity is created and written back together by `onSaveData`. The company button opens a
 * system chooser for an image; the chosen path is saved as the project logo and shown in the image
 * view. `onSaveData` requires a project name, then closes this fragment, and also moves on to the
 * orders list when the fragment was not opened in edit mode.
 */
package com.test.lakedawn.civilenghelper.steelorder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.test.lakedawn.civilenghelper.AbstractFragment;
import com.test.lakedawn.civilenghelper.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ProjectDataFragment extends AbstractFragment {

	/**
	 * Ties the chooser's result back to the matching case in `onActivityResult`.
	 */
	private static final int FILE_SELECT_REQUEST_CODE = 1002;
	/**
	 * Set in `doOnActivityCreated`; every method that uses it must run after that.
	 */
	private SteelOrderActivity _activity = null;
	private static final String IS_EDIT_MODE = "IS_EDIT_MODE";

	/**
	 * The edit-mode flag is kept in the arguments and decides where `onSaveData` goes after
	 * saving.
	 */
	public static ProjectDataFragment newInstance(boolean isEditMode) {
		Bundle args = new Bundle();
		args.putBoolean(IS_EDIT_MODE, isEditMode);

		ProjectDataFragment fragment = new ProjectDataFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_project_data, container, false);
	}

	@Override
	public void doOnActivityCreated(Bundle savedInstanceState) {
		Log.e("AbstractFragment", "onActivityCreated called for " + this.getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		_activity = (SteelOrderActivity) getActivity();
		initFields();
	}

	private void initFields() {
		((TextView) findViewInFragment(R.id.main_project_name)).setText(SteelOrderData.getProjectName(_activity));
		((TextView) findViewInFragment(R.id.main_project_address)).setText(SteelOrderData.getProjectAddress(_activity));
		((TextView) findViewInFragment(R.id.main_project_managers_names)).setText(SteelOrderData.getProjectManagerName(_activity));
		((TextView) findViewInFragment(R.id.main_project_order_editor)).setText(SteelOrderData.getProjectContactInfo(_activity));
		((TextView) findViewInFragment(R.id.main_project_order_editor_mail)).setText(SteelOrderData.getProjectContactMail(_activity));
		((TextView) findViewInFragment(R.id.main_project_order_editor_phone)).setText(SteelOrderData.getProjectContactPhone(_activity));
		((TextView) findViewInFragment(R.id.main_project_order_editor_fax)).setText(SteelOrderData.getProjectContactFax(_activity));
		initImageButton();
	}
		
		
		private void initImageButton(){
			View.OnClickListener onClickListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showFileChooser();
				}
			};

			findViewInFragment(R.id.main_project_company_button).setOnClickListener(onClickListener);
		}
		
		private void showFileChooser() {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			
			try { 
				// Wrapped in a chooser so the user picks which app handles it. When no app can
				// handle the intent, a toast is shown instead.
				startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_REQUEST_CODE);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(_activity, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
			}
		}


		@Override
		public void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch(requestCode){
			case (FILE_SELECT_REQUEST_CODE):
				// Other request codes and results other than OK fall through with no effect.
				if (resultCode == _activity.RESULT_OK) {
					Uri uri = data.getData();
					
					// A media-store file path is preferred; when none is found, the content URI
					// string is stored instead.
					String path = getRealPathFromURI(uri);
					if(path==null)
						path=uri.toString();

					SteelOrderData.setProjectLogo(_activity,path);
					// A failure while showing the image is reported by a toast and logged, but the
					// logo path has already been saved by then.
					try {
						Uri imageUri= Uri.parse(path);
						((ImageView) findViewInFragment(R.id.main_project_company_image)).setImageURI(imageUri);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "Oops, some thing didnt work", Toast.LENGTH_LONG).show();
						Log.e("ProjectDataFragment", e.getMessage(), e);
					}
				}
			}
		}
		
		/**
		 * Copies the whole source file into the target, starting at position 0, and returns
		 * without doing anything when the source does not exist. `FileOutputStream` creates the
		 * target or truncates an existing one.
		 */
		private void copyFile(File fileFrom, File fileTo) throws IOException {
	        if (!fileFrom.exists()) return;

	        FileChannel fromChannel = new FileInputStream(fileFrom).getChannel();
	        FileChannel toChannel = new FileOutputStream(fileTo).getChannel();

	        if (fromChannel != null && toChannel != null)
	            toChannel.transferFrom(fromChannel, 0, fromChannel.size());

	        if (fromChannel != null)
	            fromChannel.close();
	        if (toChannel != null)
	            toChannel.close();
	    }

	    /**
	     * Reads the DATA column of the first row; null when there is no cursor, no row or no such
	     * column.
	     */
	    public String getRealPathFromURI(Uri contentUri) {
	        String[] proj = { MediaStore.Images.Media.DATA };
	        Cursor cursor = _activity.getContentResolver().query(contentUri, proj, null, null, null);
	        if (cursor == null)
	            return null;
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        // The column check comes first, so `moveToFirst` is skipped when the column is absent.
	        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
	        // Runs on both the found and the not-found paths before returning.
	        cursor.close();
	        return path;
	    }

	public void onSaveData() {
		String projectName = ((TextView) findViewInFragment(R.id.main_project_name)).getText().toString();
		String  projectAddress = ((TextView) findViewInFragment(R.id.main_project_address)).getText().toString();
		String projectManagersName = ((TextView) findViewInFragment(R.id.main_project_managers_names)).getText().toString();
		String projectEditorName = ((TextView) findViewInFragment(R.id.main_project_order_editor)).getText().toString();
		String projectEditorMail = ((TextView) findViewInFragment(R.id.main_project_order_editor_mail)).getText().toString();
		String projectEditorPhone = ((TextView) findViewInFragment(R.id.main_project_order_editor_phone)).getText().toString();
		String projectEditorFax = ((TextView) findViewInFragment(R.id.main_project_order_editor_fax)).getText().toString();
				
		
		// Only the project name is required. When it is empty, nothing is saved and the fragment
		// stays open with the error shown.
		if (TextUtils.isEmpty(projectName))
			((TextView) findViewInFragment(R.id.main_project_name)).setError("Must enter project name");

		else {
			// `setAllData` receives these values only by their position in this array, so the
			// order of the entries matters.
			String[] data = {projectName,
			projectAddress,
			projectManagersName,
			projectEditorName,
			projectEditorMail,
			projectEditorPhone,
			projectEditorFax};
	
			SteelOrderData.setAllData(_activity,data);
	
			if (isEditMode())
				_activity.popFragment();
	
			else {
				_activity.popFragment();
				_activity.showOrdersFragment();
			}
		}
	}
	
	/**
	 * Defaults to false when the argument is missing.
	 */
	private boolean isEditMode() {
		return getArguments().getBoolean(IS_EDIT_MODE, false);
	}
}
