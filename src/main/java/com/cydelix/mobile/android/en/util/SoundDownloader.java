/*
 * Downloads a sound's low-quality MP3 from the media server into the local sounds directory,
 * streaming the HTTP response to disk in 1 KB chunks. downloadSound builds the URL and the target
 * path, makes sure the directory exists, then hands both to downloadFile, which reports success as
 * a boolean and deletes a partly written file on any exception.
 */
package com.cydelix.mobile.android.en.util;

import com.cydelix.mobile.android.en.api.ServerSettings;
import com.cydelix.mobile.android.intro.AppUtils;
import com.reporting.analytics.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SoundDownloader
{

    public static void downloadSound( int soundId )
    {
        // For soundId 42 the URL is the ServerSettings.media prefix followed by sound/42_low.mp3.
        String url = ServerSettings.media + "sound/" + soundId + "_low.mp3";
        String filePath = SoundPlayer.getSoundPath( soundId );
        // The directory must exist before FileOutputStream opens the file; the mkdirs result is
        // ignored because it is also false when the directory already exists.
        new File( AppUtils.getSoundsDir() ).mkdirs();
        downloadFile( url, filePath );
    }

    /**
     * Downloads the url into the given file. On failure the partial file is deleted and false is returned.
     */
    public static boolean downloadFile( String url, String filePath )
    {
        File file = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try
        {
            urlConnection = ( HttpURLConnection )( new URL( url ) ).openConnection();
            file = new File( filePath );

            fileOutput = new FileOutputStream( file );

            inputStream = urlConnection.getInputStream();

            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // read returns -1 at end of stream, which ends the loop.
            while( ( bufferLength = inputStream.read( buffer ) ) > 0 )
            {
                fileOutput.write( buffer, 0, bufferLength );
            }
            fileOutput.close();

            return true;
        }
        catch( Exception e )
        {
            ErrorReporter.logException( e );

            if( file != null )
            {
                file.delete();
            }
        }
        finally
        {
            // The finally block runs after both the return true and the catch, so the streams are
            // closed and the connection dropped on either path.
            FileMover.closeQuietly( fileOutput );
            FileMover.closeQuietly( inputStream );
            if( urlConnection != null )
            {
                urlConnection.disconnect();
            }
        }
        return false;
    }


}
