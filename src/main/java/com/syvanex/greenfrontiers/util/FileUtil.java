package com.syvanex.greenfrontiers.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvanex.greenfrontiers.R;
import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.LowChargePoint;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * This is a utility class to perform some operations with files
 */
public class FileUtil {

    /**
     * this method is to check whether external storage is writable or not.
     * @return true is external is writable.
     */
    public static boolean isExternalWritable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can not write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * this method is to check whether external storage is available or not.
     * @return true if external storage is available.
     */
    public static boolean isExternalAvailable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can not read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }


    /**
     * this method is to write data to a file
     * @param fileName to store the data
     * @param textJson data
     * @return true when the file was written
     */
    public static boolean writeToSDFile(String fileName, String textJson){

        // Find the root of the external storage.
        File root = android.os.Environment.getExternalStorageDirectory();

        File dir = new File (root.getAbsolutePath() + "/GreenFrontiers");
        dir.mkdirs();
        File file = new File(dir, fileName);

        try {
            FileOutputStream f = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(f);
            pw.print(textJson);
            pw.flush();
            pw.close();
            f.close();
            return !pw.checkError();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * shows a dialog asking for a file name and exports the low charge points to that file
     * @param context application context
     */
    public static void showDialog(final Context context) {

        // Asks for the file name then call write method
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Export To File");

        Drawable img = context.getResources().getDrawable( R.drawable.record_text_field );

        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(20, 10, 10, 0);

        // Set an EditText view to get user input
        final EditText editTextFileName = new EditText(context);

        editTextFileName.setBackgroundDrawable(img);

        editTextFileName.setLayoutParams(params);

        editTextFileName.setTextSize(14);

        editTextFileName.setHint("File Name");

        layout.addView(editTextFileName); // Notice this is an add method

        alert.setView(layout); // Again this is a set method, not add

        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String filename = editTextFileName.getText().toString();
                    if (!filename.matches("")) {
                        if(isExternalWritable()){
                            DatabaseFunction databaseFunction = new DatabaseFunction(context);
                            List<LowChargePoint> list = databaseFunction.getAllLowPoints();
                            // Convert Java Object to JSON
                            Gson gson = new Gson();
                            String jsnStr = gson.toJson(list);

                            if (FileUtil.writeToSDFile(filename + ".json",jsnStr)) {
                                Toast.makeText(context, "Exported to GreenFrontiers Folder", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Export Failed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "External not available ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please enter name", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    /**
     * this method is used to read data in a file
     * @param file that content to be read
     * @return content of the file
     */
    public static String readFile(File file) {
        String content = null;
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            // The file's length in bytes bounds its length in chars. One read may return fewer
            // chars than there are, so reads go on until the end of the file.
            char[] chars = new char[(int) file.length()];
            int length = 0;
            int count;
            while ((count = reader.read(chars, length, chars.length - length)) > 0) {
                length += count;
            }
            content = new String(chars, 0, length);
            reader.close();
        } catch (IOException e) {
            //ignore
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (Exception e){
                    //ignore
                }
            }
        }
        return content;
    }
}
