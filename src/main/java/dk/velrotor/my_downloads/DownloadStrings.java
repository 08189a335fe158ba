package dk.velrotor.my_downloads;

import com.velrotor.reader.R;

public final class DownloadStrings {
    public static final int downloadFailed = R.string.download_failed;
}
