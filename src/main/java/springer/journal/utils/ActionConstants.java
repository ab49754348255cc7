/*
 * The sender and the receivers implement this interface to share the same codes.
 */
package springer.journal.utils;

/**
 * The "download_status" values that DownloadService broadcasts.
 */
public interface ActionConstants
{
	int DOWNLOAD_IN_PROGRESS = 105;
	int DOWNLOAD_COMPLETED = 106;
	int DOWNLOAD_FAILED = 107;
}
