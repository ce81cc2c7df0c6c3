/*
 * Lets the user walk the device's folders and pick one .json file, which is handed back to the
 * caller as the activity result. onCreate sets up the filter and the starting folder, and getDir
 * lists the current `file`. onListItemClick moves `file` and `path` together into a child or the
 * parent, or asks to import a picked file. finish then returns `file`. `path` is the string that
 * child names are appended to, so shiftToParentDir always leaves it ending in a separator.
 */
package com.syvanex.greenfrontiers;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvanex.greenfrontiers.adapter.FileBrowserAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FileBrowser extends ListActivity{
    private Context context;
    private FileBrowserAdapter fileAdapter;
    private File file;
    private String path;
    private ArrayList<File> fileLst;
    private FilenameFilter filter;

    static final  Integer WRITE_EXST = 0x3;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
      // shows visible directories and .json files only
      filter = new FilenameFilter() {
          public boolean accept(final File dir, final String name) {
              File sel = new File(dir, name);
              // Hidden entries are dropped. A directory always passes isJSON, while a plain file
              // passes only if its name ends in ".json".
              return (sel.isFile() || sel.isDirectory()) && (!sel.isHidden()) && isJSON(sel);
          }

          private boolean isJSON(File sel) {
              return !sel.isFile() || sel.getName().endsWith(".json");
          }
      };
        getListView().setBackgroundResource(R.drawable.backscreen);
            // If storage is not mounted, `file` stays null and getDir falls back to the root
            // folder.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = Environment.getExternalStorageDirectory();
                path = file.getPath() + "/";
            }
        getDir();
    }

    private void getDir(){
        // The list is rebuilt on each call. The "../" row is only a marker: onListItemClick
        // recognises it by its text and never opens it as a path.
        fileLst = new ArrayList<File>();

        if(file  == null){
            file = new File("/");
            // At root the path is "/", which already ends in a separator, so appending a name such
            // as "data" gives "/data".
            path = file.getPath();
        }

        // The root folder has no parent, so its list has no "../" row.
        if(file.getParentFile() != null){
            fileLst.add(new File("../"));
            Log.d("DEBUG", "Parent File :" + file.getParentFile());
        }

        File files[] = file.listFiles(filter);
        // A folder that cannot be listed shows as empty.
        if (files == null) {
            files = new File[0];
        }
        Log.d("DEBUG", "Files=======>> " + files.length);
        for(File fl : files){
            fileLst.add(fl);
        }

        fileAdapter = new FileBrowserAdapter(this,fileLst);
        setListAdapter(fileAdapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row's fpath text is used as the name that is appended to path. A file picked
        // before, whose import question was dismissed, gives way to its folder first.
        String fileName = ((TextView)v.findViewById(R.id.fpath)).getText().toString();
        if(file.isFile()){
            shiftToParentDir();
        }
        if(fileName.equals("../")){
            shiftToParentDir();
        }
        else{
            path = path +  fileName ;
            // The next `file` comes from the built string, not from the File objects in the list,
            // so `path` and the row text must agree.
            file = new File(path);
        }
        Log.d("DEBUG", "Clicked file: " + file.getAbsolutePath()+" is Directory: " + file.isDirectory());
        if(file.isDirectory()){
            if(file.canRead()){
                getDir();
            }
            else{
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.information)
                        .setTitle("[" + file.getName() + "] folder cannot read")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // back to a folder that can be read, and its list with it
                                shiftToParentDir();
                                getDir();
                            }
                        }).show();
            }
        }
        else{
            LinearLayout layout = new LinearLayout(getApplicationContext());
            new AlertDialog.Builder(this)
                    .setView(layout)
                    .setTitle("Import File")
                    .setMessage("Import " + fileName + "?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // `file` still points at the chosen file here, so finish reports
                            // RESULT_OK.
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The visible list still shows the folder, so no getDir is needed.
                            // Only `file` and `path` move back, so that the next click appends to
                            // the folder's path.
                            shiftToParentDir();
                        }
                    })
                    .show();
        }
    }

    /**
     * With no parent (root), both `file` and `path` are left unchanged. Otherwise, for example,
     * "/storage/emulated" becomes the path "/storage/emulated/", while root keeps a single "/".
     */
    private void shiftToParentDir(){
        if(file.getParentFile() != null){
            file = file.getParentFile();
            String temp = file.getAbsolutePath();
            if(!temp.equals("/")){
                temp = temp +"/";
            }
            path = temp;
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // File is Serializable. The caller must read it back under the "JSON_File" key. Leaving
        // from a folder, with no file chosen, is a cancellation.
        data.putExtra("JSON_File",file);
        setResult(file.isFile() ? RESULT_OK : RESULT_CANCELED,data);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back after a dismissed import only returns to the folder. Otherwise the activity is
        // left, and because `file` is a folder, finish reports RESULT_CANCELED.
        if(file.isFile()){
            shiftToParentDir();
            getDir();
        }
        else
            super.onBackPressed();
    }

}
