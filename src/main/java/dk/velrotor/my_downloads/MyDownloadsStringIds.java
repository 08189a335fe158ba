package dk.velrotor.my_downloads;

import com.velrotor.reader.R;

/**
 * Two literal int constants set in the static block, plus downloadDateText copied from R.string.
 */
public final class MyDownloadsStringIds {
    public static final int myDownloadsStringIdFirst;

    public static final int myDownloadsStringIdSecond;

    /**
     * Initialized at its declaration, which in textual order runs before the static block assigns
     * the other two fields.
     */
    public static final int downloadDateText = R.string.my_downloads_date_format;

    static {
        myDownloadsStringIdFirst = 2131624209;
        myDownloadsStringIdSecond = 2131624210;
    }
}
