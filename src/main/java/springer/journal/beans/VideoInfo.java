/*
 * A mutable record of one article video: its file reference, caption, URL, DOI, volume, issue and
 * download status. The parser fills the file reference, name and caption. The database adapter
 * stores every field along with the status name.
 */
package springer.journal.beans;

public class VideoInfo
{
	public enum VideoStatus
	{
		/**
		 * Saved to the database as name(), so the constant names are the stored values.
		 */
		DOWNLOAD, DOWNLOADING, VIEW_VIDEO, VIEWED_VIDEO
	}

	private String mVideoName = null;
	private String mVideoFileRef = null;
	private String mCaptionContent = null;
	private String mVideoUrl = null;
	private String mVideoDoi = null;
	private String mVideoVolume = null;
	private String mVideoIssue = null;
	/**
	 * A new video starts as DOWNLOAD until setVideoStatus changes it.
	 */
	private VideoStatus mVideoStatus = VideoStatus.DOWNLOAD;

	public String getVideoName()
	{
		return mVideoName;
	}

	public void setVideoName(String pVideoName)
	{
		mVideoName = pVideoName;
	}

	public String getVideoFileRef()
	{
		return mVideoFileRef;
	}

	public void setVideoFileRef(String pVideoFileRef)
	{
		mVideoFileRef = pVideoFileRef;
	}

	public String getCaptionContent()
	{
		return mCaptionContent;
	}

	public void setCaptionContent(String pCaptionContent)
	{
		mCaptionContent = pCaptionContent;
	}

	public String getVideoUrl()
	{
		return mVideoUrl;
	}

	public void setVideoUrl(String pVideoUrl)
	{
		mVideoUrl = pVideoUrl;
	}

	public String getVideoDoi()
	{
		return mVideoDoi;
	}

	public void setVideoDoi(String pVideoDoi)
	{
		mVideoDoi = pVideoDoi;
	}

	public String getVideoVolume()
	{
		return mVideoVolume;
	}

	public void setVideoVolume(String pVideoVolume)
	{
		mVideoVolume = pVideoVolume;
	}

	public String getVideoIssue()
	{
		return mVideoIssue;
	}

	public void setVideoIssue(String pVideoIssue)
	{
		mVideoIssue = pVideoIssue;
	}

	public VideoStatus getVideoStatus()
	{
		return mVideoStatus;
	}

	public void setVideoStatus(VideoStatus pVideoStatus)
	{
		mVideoStatus = pVideoStatus;
	}
}
