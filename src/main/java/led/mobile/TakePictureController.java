/*
 * Launches the system camera to take a photo, then uploads it and notifies the script. takePicture
 * creates a file in the public Pictures directory, records its path in imagePath, starts the
 * capture intent and registers resultListener on the main activity. When the result arrives, the
 * listener resolves LocationID, starts ImageUploadTask with the location, a timestamp name and the
 * file path, and schedules the OnGetPicture action with that name. imagePath and
 * credentialsProvider are shared with ImageUploadTask, which clears imagePath when it finishes.
 */
package led.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import led.android.MainActivity;
import led.android.ViewUtils;
import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;
import led.gui.FragmentHost;

public class TakePictureController extends BaseController{
    private FragmentHost viewScreen;
    private Action pictureOperation;
    /**
     * Set by createImageFile and cleared both by the result listener and by the upload task; a
     * non-null value means a capture file is waiting for a result.
     */
    String imagePath;
    /**
     * Written by ImageUploadTask at the start of every upload.
     */
    CognitoCachingCredentialsProvider credentialsProvider;
    public static String LOG_TAG = "TakePictureManager";

    public TakePictureController(Instantiator _inst, ScriptData _data, ExecutionContext _context) {
        super(_inst, _data, _context);
    }

    /**
     * Uses the current millisecond time as the name prefix; createTempFile appends random
     * characters and ".jpg", so two calls in the same millisecond still get distinct files. An
     * unwritable directory raises IOException.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        File image = File.createTempFile(
                timeStamp, /* prefix */
                ".jpg",          /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)     /* directory */
        );

        // Remember the path for the upload
        imagePath = image.getAbsolutePath();
        return image;
    }

    private Object locationIdCache;
    public String getLocationId() {
        return
            resolveString(
                getLocationIdValue( getRuntime().getContext().getResolver() ),
                getRuntime().getContext().getResolver(),
                "LocationID"
            );
    }

    public ScriptData getLocationIdValue( ValueResolver _resolver ) {
        if( locationIdCache == null )
            locationIdCache = getProperty("LocationID");

        return evaluate( locationIdCache, _resolver );
    }

    public void setResultListener(ActivityResultListener resultListener) {
        // The cast needs a MainActivity context; the new listener replaces any earlier
        // activityResultHandler.
        MainActivity mainActivity = (MainActivity)ViewUtils.getMainFrame().getContext();

        mainActivity.activityResultHandler = resultListener;
    }


    @Override
    public Selection getChildByName( String _path ) {
        Selection result;

        // Names match case-sensitively; any other name yields an empty selection.
        if( "OnGetPicture".equals(_path) )
        {
            result = new ValueWrapper( getPictureOperation(), false );
        }
        else if( "OnViewController".equals(_path) )
            result = new ValueWrapper( getViewScreen(), false );
        else
            result = ValueWrapper.empty();

        return result;
    }

    public FragmentHost getViewScreen() {
        // Cached only once non-null, so a missing child is looked up again on every call.
        if( viewScreen == null )
        {
            viewScreen = (FragmentHost) getChild( "OnViewController" );
        }

        return viewScreen;
    }

    public Action getPictureOperation() {
        if( pictureOperation == null )
        {
            pictureOperation = (Action)getChild("OnGetPicture");
        }

        return pictureOperation;
    }

    ActivityResultListener resultListener = new ActivityResultListener() {
        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
            String locationId;

            // LocationID is resolved inside a runtime call, since this code runs from an activity
            // callback. endCall sits in finally so the call is closed even if resolution throws.
            ScriptContext context = getRuntime().beginCall(ScriptData.nullValue(), true);
            try {
                locationId = getLocationId();
            } finally {
                getRuntime().endCall(context);
            }

            // requestCode is not checked, so any activity result counts while a path is pending.
            // Only RESULT_OK uploads; a cancelled capture just clears the path.
            if(imagePath != null && resultCode == Activity.RESULT_OK)
            {
                // The upload name is a fresh timestamp, not the temp file's name. For example,
                // "1700" becomes both the S3 key part and the value bound as "imageName" for the
                // script action.
                String imageName = String.valueOf(System.currentTimeMillis());
                new ImageUploadTask(TakePictureController.this).execute(new String[]{locationId, imageName, imagePath});
                // Scheduled right after the task starts, so the script runs without waiting for
                // the upload to finish.
                getRuntime().schedule(getPictureOperation(), ScriptData.wrap(imageName, "imageName"));
                getRuntime().runPending();
            }
            imagePath = null;
        }
    };

    public void takePicture()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(ViewUtils.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                getRuntime().getContext().reportError(String.format("Cannot create the image file: %s", ex.getMessage()));
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Hands the camera app a file URI to write the full-size photo into, instead of
                // returning a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                if (takePictureIntent.resolveActivity(ViewUtils.getActivity().getPackageManager()) != null) {
                    ViewUtils.getActivity().startActivityForResult(takePictureIntent, 12);
                }
            }
        }

        // Registered on every call, even when no camera app was found or the file could not be
        // created; in those cases no capture result follows.
        setResultListener(resultListener);
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> chlds = new ArrayList<Object>();

        if( getPictureOperation() != null )
            chlds.add( getPictureOperation() );

        return chlds;
    }

}
