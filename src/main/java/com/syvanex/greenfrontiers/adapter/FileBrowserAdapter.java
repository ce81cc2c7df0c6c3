/*
 * Lists File objects for a file browser. Each row gets the file name in the bundled font and an
 * icon. Directories show a trailing slash and a folder icon, files whose extension maps to an
 * image MIME type show the decoded picture, and other files, or images that fail to decode, show a
 * generic file icon.
 */
package com.syvanex.greenfrontiers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanex.greenfrontiers.R;

import java.io.File;
import java.util.ArrayList;

public class FileBrowserAdapter extends ArrayAdapter<File>{ 
	
	private final Context context;
	private final ArrayList<File> files;
	/**
	 * These view and bitmap fields are reassigned on every getView call and hold only the row
	 * built last.
	 */
	private Bitmap imgIcon;
	private View rowView;
	private TextView textView;
	private ImageView imageView;
	/**
	 * A default Options instance with no sampling set, so images decode at full size.
	 */
	private final BitmapFactory.Options options = new BitmapFactory.Options();
	private final LayoutInflater inflater;
	
	public FileBrowserAdapter(Context context, ArrayList<File> values) { 
		super(context, R.layout.rowlayout, values);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context; 
		this.files = values; 
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		rowView = inflater.inflate(R.layout.rowlayout, parent, false);
		
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/bauhaus.ttf");
		textView = (TextView) rowView.findViewById(R.id.fpath);
		imageView = (ImageView) rowView.findViewById(R.id.ficon);
		textView.setTypeface(custom_font);
		File f = files.get(position);

		if(f.isDirectory()){
			textView.setText(f.getName()+"/");
			imageView.setImageResource(R.drawable.ic_folder);
		}else{
			Log.d("DEBUG", "File: "+f.getName()+" Type: "+isImage(f));
			textView.setText(f.getName()); 
			if(isImage(f)){
				// decodeFile returns null when the file cannot be decoded, which falls back to the
				// file icon.
				imgIcon = BitmapFactory.decodeFile(f.getPath(),options);
					if(imgIcon != null){
						imageView.setImageBitmap(imgIcon);
					}else{
						imageView.setImageResource(R.drawable.ic_file);
				}
			}else{
				imageView.setImageResource(R.drawable.ic_file); 
			} 
		} 
		return rowView; 
	}
	
	 /**
	  * Decides by extension alone: "photo.jpg" gives jpg, then image/jpeg, then true; "notes.txt"
	  * gives text/plain, then false; a missing or unknown extension gives a null type, then false.
	  */
	 private boolean isImage(File f) { 
		 String type = null; 
		 String extension = MimeTypeMap.getFileExtensionFromUrl(f.getPath());
		 if (extension != null) {
			 MimeTypeMap mime = MimeTypeMap.getSingleton();
			 type = mime.getMimeTypeFromExtension(extension);
		 } 
		 return type != null && type.startsWith("image");
	}
}
