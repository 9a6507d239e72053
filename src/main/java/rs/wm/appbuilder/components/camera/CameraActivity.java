/*
 * Takes a photo with the system camera app, previews it, and can upload it or share it. onCreate
 * reads the type, uploadUrl and quality extras and closes the screen unless uploadUrl contains an
 * http or https scheme. The start button creates a MediaStore row and asks the camera app to write
 * into it; onActivityResult resolves that row to a file with convertImageUriToFile. imageUri
 * carries the row from the start button to onActivityResult, and capturedImageFile gates the
 * upload, save and share buttons. Uploads run uploadFile on a new thread and report back through
 * toast.
 */
package rs.wm.appbuilder.components.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.util.DeviceManager;

public class CameraActivity extends Activity
{
    private boolean imageTaken = false;
    private Button startCameraBtn;
    private ImageView imagePreview;
    /**
     * Lets onActivityResult recognize the result of this activity's own camera request.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 111;
    /**
     * Null until a capture returns a file that decodes as a bitmap; the upload, save and share
     * buttons check it.
     */
    private File capturedImageFile;
    private ProgressDialog progress;
    /**
     * Content uri of the MediaStore row created for the pending capture; it is set before the
     * camera opens and read when the result arrives.
     */
    private Uri imageUri;
    private String type;
    private String uploadUrl;
    private String fileName;
    private String quality;
    private Button uploadImageBtn;
    private Button saveImageBtn;
    private Button shareImageBtn;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        this.imagePreview=(ImageView)findViewById(R.id.previewImg);
        this.startCameraBtn=(Button)findViewById(R.id.start_camera_btn);
        this.uploadImageBtn=(Button)findViewById(R.id.upload_btn);
        this.saveImageBtn=(Button)findViewById(R.id.save_btn);
        this.shareImageBtn=(Button)findViewById(R.id.share_btn);



        // CameraItem always attaches this bundle; an intent started with no extras would give null
        // here.
        Bundle b=getIntent().getExtras();

        type=b.getString("type");
        uploadUrl=b.getString("uploadUrl");
        quality=b.getString("quality");

        // The check uses contains, not startsWith, so the scheme text may appear anywhere in the
        // url.
        if(uploadUrl==null || (!uploadUrl.contains("http://") && !uploadUrl.contains("https://")))
        {
            Toast.makeText(CameraActivity.this, getResources().getString(R.string.image_error), Toast.LENGTH_SHORT).show();
            // finish does not return from onCreate; the rest of the method still runs before the
            // activity closes.
            finish();
        }

        // The millisecond timestamp keeps names distinct between launches; the name serves as the
        // MediaStore title and as the filename in the upload header.
        fileName="appbuilderphoto_" + System.currentTimeMillis() + ".jpg";



        this.startCameraBtn.setOnClickListener(new View.OnClickListener()
        {
           @Override
            public void onClick(View v)
           {
               Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
               vibrator.vibrate(40);
               ContentValues values = new ContentValues();
               values.put(MediaStore.Images.Media.TITLE, fileName);
               values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera of appbuilder");
               // The new row's uri is passed as EXTRA_OUTPUT, so the camera app writes the
               // full-size image there instead of returning a thumbnail.
               imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
               Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
               intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
               startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
           }
        });
        this.uploadImageBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(40);
                if(capturedImageFile==null)
                {
                    Toast.makeText(CameraActivity.this, getResources().getString(R.string.take_image_msg), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(CameraActivity.this, getResources().getString(R.string.image_to_uploaded_msg), Toast.LENGTH_SHORT).show();
                    // The upload thread gets its own reference, so a later capture that replaces
                    // capturedImageFile does not change a running upload.
                    final File file = capturedImageFile;
                    // The request runs off the UI thread because Android rejects network calls on
                    // the main thread.
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            uploadFile(file);
                        }
                    }).start();
                }
            }
        });
        this.saveImageBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(40);
                if(capturedImageFile==null)
                {
                    Toast.makeText(CameraActivity.this, getResources().getString(R.string.take_image_msg), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Writes nothing itself; the camera app already stored the picture in its
                    // MediaStore row at capture.
                    Toast.makeText(CameraActivity.this, getResources().getString(R.string.image_saved_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.shareImageBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(40);
                if(capturedImageFile==null)
                {
                    Toast.makeText(CameraActivity.this, getResources().getString(R.string.take_image_msg), Toast.LENGTH_SHORT).show();
                }
                else
                {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    sendIntent.setType("image/png");

                    sendIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(capturedImageFile));
                    startActivity(Intent.createChooser(sendIntent, "Share Image"));
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
        {

            if(resultCode==Activity.RESULT_OK)
            {
                // Resolves the row created by the start button into a path on disk; this can be
                // null when the query finds no row.
                capturedImageFile= convertImageUriToFile(imageUri, this);

                // No row, or no picture in the file: as if no photo was taken.
                Bitmap slika=capturedImageFile==null ? null : BitmapFactory.decodeFile(capturedImageFile.getAbsolutePath());
                if(slika==null)
                {
                    capturedImageFile=null;
                    Toast.makeText(this, getResources().getString(R.string.image_not_taken_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both operands are ints, so this is integer division: a 1080-px screen and a
                // 3000-px photo give 0, stored as 0.0. The value is only logged.
                float faktor=DeviceManager.getDeviceScreenWidth()/slika.getWidth();
                Log.d("d", "w: "+slika.getWidth()+", ekran"+DeviceManager.getDeviceScreenWidth()+", faktor:"+faktor);
                Matrix matrica=new Matrix();
                // The preview uses a fixed 12% scale whatever the screen size: a 3000x4000 photo
                // becomes 360x480.
                matrica.postScale(0.12f, 0.12f);

		
                // A fixed quarter turn clockwise, applied whatever the photo's orientation, so the
                // 360x480 example shows as 480x360.
                matrica.postRotate(90);
                // The last argument enables filtering, which smooths the downscaled pixels.
                Bitmap rotirana=Bitmap.createBitmap(slika, 0, 0, slika.getWidth(), slika.getHeight(), matrica, true);
                imagePreview.setImageBitmap(rotirana);
            }
            else if(resultCode==Activity.RESULT_CANCELED)
            {
                // Cancelled and any other non-OK result both leave capturedImageFile as it was and
                // show the same message.
                Toast.makeText(this, getResources().getString(R.string.image_not_taken_msg), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.image_not_taken_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the DATA column of the given MediaStore row, which holds the image's file path. It
     * returns null when the query has no rows.
     */
    public File convertImageUriToFile(Uri imageUri, Activity activity)
    {
        Cursor cursor = null;
        File tmp=null;
        try
        {
            String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION};
            cursor = activity.getContentResolver().query(imageUri, proj,	null,	null,	null);
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the
            // column; the finally block still closes the cursor.
            int file_ColumnIndex	=	cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int orientation_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);

            // moveToFirst is false for an empty result, and tmp then stays null.
            if(cursor.moveToFirst())
            {
                String orientation = cursor.getString(orientation_ColumnIndex);
               tmp=new File(cursor.getString(file_ColumnIndex));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return	tmp;

    }


    /**
     * Sends one multipart part named "uploadedfile": "--*****", its headers, a blank line, the
     * file bytes, then "\r\n--*****--". It runs on the caller's thread and blocks until the server
     * responds; the upload button calls it on a worker thread, and its messages show on the UI
     * thread.
     */
    public void uploadFile(File file)
    {
        String pathToOurFile = file.getAbsolutePath();
        Log.d("d",""+pathToOurFile);
        String urlServer = uploadUrl;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Caps each chunk at 1 MiB, so a large photo is never read into memory whole.
        int maxBufferSize = 1*1024*1024;
        try
        {
            FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile) );
            URL url = new URL(urlServer);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""+fileName+""+ "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // For a file stream, available gives the bytes left. A 2.5 MiB file is sent as 1 MiB,
            // 1 MiB and 0.5 MiB; then available is 0, read of length 0 returns 0, and the loop
            // ends. An empty file writes no body bytes.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0)
            {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            }
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens+ lineEnd);
            // getResponseCode completes the request and waits for the reply. The code is only
            // logged: any status leads to the success message, and only an exception reports
            // failure.
            int serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();
            Log.d("d",""+serverResponseCode+"   "+serverResponseMessage);
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
            toast(R.string.image_uploaded_msg);
        }

        catch (FileNotFoundException e)
        {
            // FileNotFoundException and MalformedURLException are subclasses of IOException; all
            // three catches handle errors the same way.
            e.printStackTrace();
            toast(R.string.image_not_uploaded_msg);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            toast(R.string.image_not_uploaded_msg);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            toast(R.string.image_not_uploaded_msg);
        }
    }

    /** Shows the message on the UI thread, for uploadFile's worker thread. */
    private void toast(final int message)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Upload results stay on screen longer than the short messages the buttons show.
                Toast.makeText(CameraActivity.this, getResources().getString(message), Toast.LENGTH_LONG).show();
            }
        });
    }


}
