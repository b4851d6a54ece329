/*
 * Uploads a captured photo to Amazon S3 off the main thread, then clears the controller's pending
 * image path. The task receives three strings: a location id, an image name and a local file path.
 * It builds Cognito credentials and an S3 client, then puts the file under a key made from the
 * first two strings. doInBackground and onPostExecute only route AsyncTask's untyped callbacks to
 * uploadImage and onUploadComplete. The result is the image name on success or null on failure.
 */
package led.mobile;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

import led.android.ViewUtils;

class ImageUploadTask extends AsyncTask {
    ImageUploadTask(TakePictureController takePictureController) {
        controller = takePictureController;
    }

    final TakePictureController controller;

    /**
     * Expects the parameters in the order location id, image name, file path; for example ("L7",
     * "1700", "/sdcard/p.jpg") gives the key "L7/camera_uploads/1700.jpeg". Fewer than three
     * elements throws ArrayIndexOutOfBoundsException.
     */
    protected String uploadImage(String... parameters)
    {
        // Initialize the Amazon Cognito credentials provider
        controller.credentialsProvider = new CognitoCachingCredentialsProvider(
                ViewUtils.getActivity(),
                "YOUR_AWS_ACCOUNT_ID", // AWS Account ID
                "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                "arn:aws:iam::YOUR_AWS_ACCOUNT_ID:role/YOUR_UNAUTH_ROLE", // Unauthenticated Role
                "arn:aws:iam::YOUR_AWS_ACCOUNT_ID:role/YOUR_AUTH_ROLE", // Authenticated Role
                Regions.EU_WEST_1 // Region
        );

        // The provider is stored on the shared controller rather than kept local, so the
        // controller always holds the one built by the latest upload.
        AmazonS3Client s3Client = new AmazonS3Client(controller.credentialsProvider);

        PutObjectRequest putObjectRequest = new PutObjectRequest(
                "applications-files",
                parameters[0] + "/camera_uploads/" + parameters[1] + ".jpeg",
                new File(parameters[2]));
        try {
            s3Client.putObject(putObjectRequest);
        } catch (AmazonClientException e) {
            Log.e(TakePictureController.LOG_TAG, "Upload failed", e);
            return null;
        }

        return parameters[1];
    }


    protected void onUploadComplete(String imageName) {
        if (imageName != null) {
            Log.i(TakePictureController.LOG_TAG,"Successful!");
        }
        // Runs on the main thread whether or not the upload succeeded, so a failed upload also
        // drops the path.
        controller.imagePath = null;
        super.onPostExecute(imageName);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return uploadImage((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object imageName) {
        onUploadComplete((String)imageName);
    }
}
