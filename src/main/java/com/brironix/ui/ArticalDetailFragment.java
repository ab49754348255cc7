/*
 * Shows one journal article in a WebView: it builds an HTML page from the article bean (metadata,
 * abstract, PDF action buttons, and collapsible video and reference lists) and loads it against a
 * device-class asset folder. Metadata arrives through init and the "data" argument. References
 * come from a DOI-keyed cache, or from an async fetch whose listener patches the loaded page
 * through javascript: URLs. Link clicks in the page are caught by the WebViewClient and turned
 * into PDF downloads, PDF opening, video download, stream or playback, or external DOI views.
 * Broadcast receivers keep article and video status in step with downloads, and a bottom panel
 * drives font style, in-page search with next and previous navigation, and sharing with a per-day
 * cap on new articles kept in SharedPreferences.
 */
package com.brironix.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JZUSA.R;
import com.brironix.download.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import springer.journal.async.AsyncListener;
import springer.journal.async.PdfDownloader;
import springer.journal.async.SearchAsyncTask;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.ReferencesBean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.parsers.Parser;
import springer.journal.url_generator.beans.ReferencesUrlCreatorBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.ArticlesPagingDataManager;
import springer.journal.utils.FileUtils;
import springer.journal.utils.FlurryEventPoster;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.RecentArticleListManager;
import springer.journal.utils.ShareUtils;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;
import springer.journal.view.ClearModeEditText;
import springer.journal.view.SearchEditText;
import springer.journal.view.TypeFaceButton;

/**
 * The fragment is its own click, editor-action, download-popup and list-popup listener, so
 * onClick, onEditorAction, onDownloadComplete, onDownloadCancel and onPopupListItemClick all work
 * on the same mArticleBean and list fields. It also implements ActionConstants, which is where
 * DOWNLOAD_COMPLETED in the video receiver comes from.
 */
public class ArticalDetailFragment extends BaseFragment implements View.OnClickListener, ActionConstants, TextView.OnEditorActionListener, DownloadPopupFragment.DownloadListener,
		ListDialogFragment.PopupItemClickListener
{

	
	/**
	 * Log tag used for WebView load errors and for reference cache misses.
	 */
	protected static final String TAG = "ArticalDetailActivity";
	/**
	 * Daily cap on the stored share count, checked before a not-yet-shared DOI may be shared. The
	 * check is count <= ART_COUNT_TARGET and runs before the increment: with 10 already recorded,
	 * one more new DOI passes and the count becomes 11, after which new DOIs are refused until the
	 * day changes.
	 */
	private static final int ART_COUNT_TARGET = 10;
	/**
	 * Prefix for video download URLs; showVideoOptionPopup appends the DOI, "file" and the video's
	 * file reference to it, joined by File.separator.
	 */
	private static final String VIDEO_DOWNLOAD_URL = "http://rd.brironix.com/content/esm/art:";
	/**
	 * The ArticleMetadataBean instance for the article
	 */
	private ArticleMetadataBean mArticleBean = null;
	/**
	 * The WebView instance for viewing html string.
	 */
	private WebView mWebView = null;
	/**
	 * The root view for bottom controls.
	 */
	private View mBottomControlsPanel = null;

	/**
	 * Bottom-panel buttons; all four are found in the activity's bottom panel and all route to
	 * onClick.
	 */
	private View mBtnIncFont = null;
	private View mBtnDecFont = null;
	private View mBtnSearch = null;
	private View mBtnShare = null;

	/**
	 * Search box container, shown in place of mBottomControlsPanel while a search is open.
	 */
	private View mBottomSearchLayout = null;

	/**
	 * Its label is "Cancel" or "Done". Its click id, btnAdvSearch, always closes search and
	 * removes highlights, whatever the label says.
	 */
	private TypeFaceButton mBtnSearchCancel = null;
	/**
	 * Visible only while the text is being edited; clicking it runs performSearch.
	 */
	private TypeFaceButton mBtnBottomSearchDone = null;
	private SearchEditText mSearchEditTextCont = null;
	/**
	 * Row holding the result count and the next and previous buttons; it is shown once the page
	 * reports a result count.
	 */
	private View mBtmSrchResultLyt = null;
	private ImageButton mBtnNext = null;
	private ImageButton mBtnPrev = null;
	private TextView mResultCount = null;
	/**
	 * Total match count reported by the page through SearchJavaScriptInterface.onResultCount. It
	 * is written on the WebView's JavaScript thread and read on the UI thread.
	 */
	private int mBtmSrchTotCount = 0;
	/**
	 * One-based index of the highlighted match, or 0 when there are none. It selects the element
	 * id uiWebviewHighlight_N to scroll to.
	 */
	private int mCurrentCount = 0;
	/**
	 * Asset folder the HTML is loaded against, so relative names such as the style sheets,
	 * JavaScriptFunc.js and the png images resolve inside it. initAssestUrls sets it before every
	 * load.
	 */
	private String mBaseUrl = null;

	private InputMethodManager mInputMethodManager = null;

	/**
	 * Reference fetch for the current DOI, kept so it can be cancelled on refresh and on destroy.
	 */
	private SearchAsyncTask mSearchAsyncTask = null;

	/**
	 * Filled from the references bean; when it is null or empty, the page renders the disabled
	 * "(0)" reference button.
	 */
	private List<ReferencesBean.Citation> mCitationsList = null;
	private List<VideoInfo> mVideoList = null;

	private View mBottomView = null;

	/**
	 * Style sheets chosen by mStyleIndex; btn_increase moves forward through this array and
	 * btn_decrease moves backward.
	 */
	private String mStyleArray[] =
	{ "style1.css", "style2.css", "style3.css" };

	/**
	 * Static, so the chosen style outlives this fragment instance: a new fragment uses the same
	 * link in createHtmlString, and initButtonsAndTextViews enables the font buttons from it. The
	 * valid range is 0 to 2, the bounds of mStyleArray.
	 */
	private static int mStyleIndex = 0;
	/**
	 * Becomes true once the reference data is settled, through a cache hit, a server result or a
	 * fetch error. While it is false, createReferencesHtmlString adds spinner images that the
	 * listener later hides.
	 */
	private boolean mIsPageRefreshed = false;

	/**
	 * Asset folders for each device class; initAssestUrls picks one.
	 */
	private static final String PHONE_BASE_URL = "file:///android_asset/phone/";
	private static final String LARGE_TABLET_BASE_URL = "file:///android_asset/large_tablet/";
	private static final String XLARGE_TABLET_BASE_URL = "file:///android_asset/xlarge_tablet/";

	/**
	 * Names of three separate SharedPreferences files used for the share cap: the set of shared
	 * DOIs with its size, the day stamp, and the share count.
	 */
	private static String SAVE_DOI_ARRAY_PREFERENCES = "doi_array_prefrences";
	private static String SAVE_DATE_PREFERENCES = "date_prefrences";
	private static String SAVE_COUNT_PREFERENCES = "count_prefrences";
	/**
	 * Reused handle to whichever of the three preference files was opened last; every method
	 * reopens the file it needs before using it.
	 */
	SharedPreferences pref;
	
	/**
	 * In-memory share count, loaded from the "conut" key and written back by saveCount.
	 */
	private long count=0;
	/**
	 * DOIs recorded through saveArrayList during this fragment's lifetime; its size is what gets
	 * stored as "doi_size".
	 */
	private ArrayList<String> doiList=new ArrayList<String>();
	/**
	 * DOIs already shared today, merged in from preferences; a DOI in this set skips the daily
	 * cap.
	 */
	HashSet<String> sharedDoiSet=new HashSet<String>(3);
	/**
	 * Factory that stores the bean under the "data" argument key, which onActivityCreated reads
	 * back. Arguments survive fragment re-creation, unlike values passed through a constructor.
	 */
	public static ArticalDetailFragment init(ArticleMetadataBean pArticleBean)
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", pArticleBean);
		ArticalDetailFragment f = new ArticalDetailFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept so the soft keyboard can be hidden when a search runs or is cancelled.
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@SuppressLint(
	{ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The bean may later be replaced by a cached instance in initArticleBean, or by
		// refreshArticle.
		mArticleBean = getArguments().getParcelable("data");
		mWebView = getView().findViewById(R.id.webView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// The bottom panels live in the activity layout, so they are looked up through
		// sActivityInstance rather than this fragment's view.
		mBottomView = sActivityInstance.findViewById(R.id.artical_detail_bottom_panel);
		mBottomControlsPanel = sActivityInstance.findViewById(R.id.bottom_panel);
		mBtnIncFont = mBottomView.findViewById(R.id.btn_increase);
		mBtnDecFont = mBottomView.findViewById(R.id.btn_decrease);
		mBtnSearch = mBottomView.findViewById(R.id.btn_search);
		mBtnShare = mBottomView.findViewById(R.id.btn_share);

		mBottomSearchLayout = mBottomView.findViewById(R.id.bottom_search_box);
		mSearchEditTextCont = mBottomView.findViewById(R.id.search_edit_text_cont);
		mBtnSearchCancel = mBottomView.findViewById(R.id.btnAdvSearch);
		mBtnBottomSearchDone = mBottomView.findViewById(R.id.btnDone);
		mBtmSrchResultLyt = mBottomView.findViewById(R.id.below_search_layout);

		mBtnNext = mBottomView.findViewById(R.id.btn_next);
		mBtnPrev = mBottomView.findViewById(R.id.btn_previous);

		mResultCount = mBottomView.findViewById(R.id.result_count);

		// Order matters here. resetJSSearch needs the views found above. initAssestUrls sets
		// mBaseUrl, and initArticleBean sets the lists and mIsPageRefreshed; the load below reads
		// all of them through createHtmlString.
		resetJSSearch();
		initWebView();
		initButtonsAndTextViews();
		initAssestUrls();
		initArticleBean();

		// Registered before the first load so that status broadcasts for this DOI are not missed;
		// onDestroy unregisters them.
		registerReceiver();

		
		// The page is built and loaded even while references are still being fetched. It then
		// shows spinners, and the listener fills in the sections later through script calls.
		mWebView.loadDataWithBaseURL(mBaseUrl, createHtmlString().toString(), "text/html", "UTF-8", null);

		GA_EventPoster.articleAbstractViewed(getActivity(), mArticleBean);
		FlurryEventPoster.articleAbstractViewed(getActivity(), mArticleBean);

	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; if inflation yields nothing, the base class view is used
		// instead.
		View view = inflater.inflate(R.layout.fragment_artical_detail_layout, null);

		if (view == null)
			view = super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
	{

		// DOM storage and JavaScript are needed because the page's buttons, collapsible sections
		// and search highlighting are all driven by script calls from this class.
		WebSettings settings = mWebView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// Exposes SearchJavaScriptInterface to page script under the name "search", which is how
		// onResultCount gets called.
		mWebView.addJavascriptInterface(new SearchJavaScriptInterface(), "search");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initButtonsAndTextViews()
	{
		// refreshArticle calls this method again, so the labels and listeners are reapplied to the
		// same views each time.
		mBtnSearchCancel.setText("Cancel");
		mBtnSearchCancel.setTextColor(Color.WHITE);
		mBtnBottomSearchDone.setTextColor(Color.WHITE);

		mBtnSearchCancel.setBackgroundResource(R.drawable.btn_small_blue_drawable);
		mBtnBottomSearchDone.setBackgroundResource(R.drawable.btn_small_blue_drawable);

		mBottomSearchLayout.setBackgroundResource(R.drawable.bg_bottom_search);
		mSearchEditTextCont.setHint("Search within this Article");

		mBtnIncFont.setOnClickListener(this);
		mBtnDecFont.setOnClickListener(this);
		mBtnDecFont.setEnabled(false);
		mBtnSearch.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnSearchCancel.setOnClickListener(this);
		mBtnBottomSearchDone.setOnClickListener(this);

		mBtnNext.setOnClickListener(this);
		mBtnPrev.setOnClickListener(this);

		mBtnSearch.setEnabled(true);
		mBtnShare.setEnabled(true);
		// With mStyleIndex at 0, increase is enabled and decrease is disabled; at 2 it is the
		// reverse; at 1 both are enabled.
		mBtnIncFont.setEnabled(mStyleIndex < 2);
		mBtnDecFont.setEnabled(mStyleIndex > 0);

		mSearchEditTextCont.setOnEditorActionListener(this);
		// Focus goes to the cancel button so the search field does not start out focused.
		mBtnSearchCancel.requestFocus();
		mSearchEditTextCont.clearFocus();
		// Losing focus swaps the Done button back to Cancel, the same state shown before any
		// typing.
		mSearchEditTextCont.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			public void onFocusChange(View v, boolean hasFocus)
			{

				if (!hasFocus)
				{
					mBtnSearchCancel.setVisibility(View.VISIBLE);
					mBtnBottomSearchDone.setVisibility(View.GONE);
				}

			}

		});

		mSearchEditTextCont.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mBtnSearchCancel.setVisibility(View.GONE);
				mBtnBottomSearchDone.setVisibility(View.VISIBLE);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		mSearchEditTextCont.setOnTextClearListener(new ClearModeEditText.OnTextClearListener()
		{

			// Clearing the field with the edit text's clear control restores the "Cancel" label
			// and hides Done.
			public void onTextClear()
			{
				mBtnSearchCancel.setText("Cancel");
				mBtnSearchCancel.setVisibility(View.VISIBLE);
				mBtnBottomSearchDone.setVisibility(View.GONE);
			}
		});

	}

	private void initAssestUrls()
	{
		// The extra-large check runs first, so it takes precedence over the isTablet check that
		// follows.
		if (UIUtils.isXLargeTablet(sActivityInstance))
		{
			mBaseUrl = XLARGE_TABLET_BASE_URL;
		}
		else if (UIUtils.isTablet(sActivityInstance))
		{
			mBaseUrl = LARGE_TABLET_BASE_URL;
		}
		else
		{
			mBaseUrl = PHONE_BASE_URL;
		}
	}

	private void initArticleBean()
	{

		// Looks up a cached bean by DOI. The cache holds beans that already carry their
		// references; mReferencesListener puts them there after a fetch.
		ArticleMetadataBean artb = ArticlesPagingDataManager.getInstance()
				.getRefrencesForDoi(mArticleBean.getDoi());

		// Shown in both branches. onPageFinished, onReceivedError or the listener's error callback
		// hides it.
		showProgressDialog();

		if (artb == null)
		{
			Log.v(TAG, "htmlString not found in cache");
			// The fetch is asynchronous, and mArticleBean has no references bean yet, so the lists
			// below stay null until mReferencesListener runs.
			getReferencesFromServer();
		} else
		{
			// The cached bean replaces the argument bean, so later status changes and database
			// writes act on the cached instance.
			mArticleBean = artb;
		}

		// Only a bean that already has references sets the lists and marks the page as refreshed,
		// which leaves out the spinner images.
		if (mArticleBean.getReferencesBean() != null)
		{
			mVideoList = mArticleBean.getReferencesBean().getVideoList();
			mCitationsList = mArticleBean.getReferencesBean().getCitationIdList();
			mIsPageRefreshed = true;
		}

	}

	/**
	 * Reuses this fragment for another article if its view exists; otherwise the call does
	 * nothing. The receivers are not registered again because they read mArticleBean when a
	 * broadcast arrives, so they follow the new article.
	 */
	public void refreshArticle(ArticleMetadataBean metaBean)
	{

		if (this.getView() != null)
		{
			// Cancels the previous DOI's fetch before the list state is cleared.
			cancelSearchAsyncTask();
			// Clearing these makes the rebuilt page show spinners until the new article's
			// references are known.
			mIsPageRefreshed = false;
			mCitationsList = null;
			mVideoList = null;
			mArticleBean = metaBean;
			initWebView();
			initButtonsAndTextViews();
			initAssestUrls();
			initArticleBean();
			mWebView.loadDataWithBaseURL(mBaseUrl, createHtmlString().toString(), "text/html", "UTF-8", null);

			GA_EventPoster.articleAbstractViewed(getActivity(), mArticleBean);
			FlurryEventPoster.articleAbstractViewed(getActivity(), mArticleBean);

		}

	}

	/**
	 * Handles PDF status broadcasts. They are filtered by DOI, ignoring case, so broadcasts for
	 * other articles are ignored; the "doi" extra must be present.
	 */
	private BroadcastReceiver reciever = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String doi = intent.getStringExtra("doi");
			if (doi.equalsIgnoreCase(mArticleBean.getDoi()))
			{
				String intentAction = intent.getAction();
				if (intentAction.equalsIgnoreCase("com.brironix.download_start_notifier"))
				{
					// Updates the status mapping that ArticleMetadataBean keeps for this DOI; the
					// script call then switches the page to the in-progress button.
					ArticleMetadataBean.setDoiMapping(doi, ArticleStatus.DOWNLOADING);
					mWebView.loadUrl("javascript:show_in_progress()");
				} else
				{
					if (intentAction.equalsIgnoreCase("com.brironix.download_complete_notifier"))
					{
						// A missing extra counts as failure. Success shows the read button;
						// failure shows the download button again.
						boolean isDownLoadSuccess = intent.getBooleanExtra("isSuccess", false);
						if (isDownLoadSuccess)
						{
							mWebView.loadUrl("javascript:show_read_pdf()");
							if (mArticleBean != null)
								mArticleBean.setArticleStatus(ArticleStatus.VIEW_ARTICLE);
						} else
						{
							mWebView.loadUrl("javascript:show_download_pdf()");
							if (mArticleBean != null)
								mArticleBean.setArticleStatus(ArticleStatus.DOWNLOAD);
						}
					} else
					{
						// A deleted PDF puts the article back into the downloadable state.
						if (intentAction.equalsIgnoreCase("com.brironix.pdf_delete_notifier"))
						{
							mWebView.loadUrl("javascript:show_download_pdf()");
							if (mArticleBean != null)
								mArticleBean.setArticleStatus(ArticleStatus.DOWNLOAD);
						}
					}
				}
			}
		}
	};

	/**
	 * Tracks video files; a single filter carries both actions. Videos are matched by name and
	 * only the first match changes. Nothing happens while mVideoList is null.
	 */
	private BroadcastReceiver mVideoDownloadReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("com.brironix.video_delete_notifier"))
			{
				String videoFileName = intent.getStringExtra("video_name");

				if (mVideoList != null)
				{
					for (VideoInfo videoInfo : mVideoList)
					{
						if (videoInfo.getVideoName().equals(videoFileName))
						{
							videoInfo.setVideoStatus(VideoInfo.VideoStatus.DOWNLOAD);
							break;
						}
					}
				}
			}
			else
			{
				if(action.equals("com.brironix.fileDownloader"))
				{
					// -1 stands for a missing status, so only an explicit DOWNLOAD_COMPLETED marks
					// the video as playable.
					int status = intent.getIntExtra("download_status",-1);
					if(status == DOWNLOAD_COMPLETED && mVideoList != null)
					{
						String fileName = intent.getStringExtra("file_name");
						for (VideoInfo videoInfo : mVideoList)
						{
							if (videoInfo.getVideoName().equals(fileName))
							{
								videoInfo.setVideoStatus(VideoInfo.VideoStatus.VIEW_VIDEO);
								break;
							}
						}
						
					}
				}
			}
		}
	};

	/**
	 * Receives the references fetched by getReferencesFromServer. On success it stamps each video
	 * with the article's DOI, volume and issue, caches the bean by DOI, and patches the page that
	 * is already loaded instead of reloading it.
	 */
	private AsyncListener mReferencesListener = new AsyncListener()
	{

		public void onPreExecute()
		{

		}

		public void onTaskComplete(Object result)
		{
			if (result != null)
			{
				if (result instanceof ReferencesBean)
				{
					ReferencesBean referencesBean = (ReferencesBean) result;
					mVideoList = referencesBean.getVideoList();

					if (mVideoList != null && mVideoList.size() > 0)
					{
						for (VideoInfo videoInfo : mVideoList)
						{
							videoInfo.setVideoDoi(mArticleBean.getDoi());
							videoInfo.setVideoVolume(mArticleBean.getVolume());
							videoInfo.setVideoIssue(mArticleBean.getIssueNumber());
						}
					}
					
					mCitationsList = referencesBean.getCitationIdList();
					// Attaching the references to the bean before caching means a later
					// initArticleBean for this DOI hits the cache and renders the sections
					// directly.
					mArticleBean.setReferencesBean(referencesBean);
					ArticlesPagingDataManager.getInstance().addReferencesToMap(mArticleBean.getDoi(), mArticleBean);
					mIsPageRefreshed = true;

					// Escape the contents so they stay inside the JavaScript string literals
					String referenceContent = createReferenceCollapsibleContent().replace("\\", "\\\\").replace("'", "\\'");
					// Backslashes are doubled before quotes are escaped. In the reverse order, the
					// backslash added before each quote would be doubled as well. For example,
					// it's becomes it\'s.
					String videoContent = createVideoCollapsibleContent().replace("\\", "\\\\").replace("'", "\\'");
					// Hides both spinners in every case, including for sections that stay empty.
					mWebView.loadUrl("javascript:hideCollasibleDivLoaders('video_loader','reference_loader')");
					
					// Only non-empty sections are replaced; an empty one keeps the disabled "(0)"
					// button rendered by createReferencesHtmlString.
					int videoCount = mVideoList.size();
					if (videoCount > 0)
					{
						// For example, three videos give the title "Videos (3)". It is passed
						// together with the ids of the div, arrow, button and title element to
						// update.
						String videoTitle = "Videos (" + videoCount + ")";
						
						mWebView.loadUrl("javascript:setCollapsibleContent('video_div','arrow','video_button','video_title_txt','" + videoContent + "','"+videoTitle+"')");
					}
					
					int referenceCount = mCitationsList.size();
					if (referenceCount > 0)
					{
						String referenceTitle = "References (" + referenceCount + ")";
						
						mWebView.loadUrl("javascript:setCollapsibleContent('reference_div','reference_arrow','reference_button','reference_title_txt','" + referenceContent + "','"+referenceTitle+"')");
					}
				}
			}
		}

		public void onProgressUpdate()
		{
		}

		// On failure the page is rebuilt from scratch with mIsPageRefreshed set, so both sections
		// show as empty and without spinners.
		public void error(ErrorInfoBean errorInfo)
		{
			hideProgressDialog();
			mIsPageRefreshed = true;
			mWebView.loadDataWithBaseURL(mBaseUrl, createHtmlString().toString(), "text/html", "UTF-8", null);
		}

		public void cancelled()
		{
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Three filters feed the same receiver, one for each PDF action; the video receiver uses one
	 * filter with two actions. Each registration here must be matched by an unregister call in
	 * onDestroy.
	 */
	private void registerReceiver()
	{
		IntentFilter intentFilter = new IntentFilter("com.brironix.download_complete_notifier");
		mManager.registerReceiver(reciever, intentFilter);

		IntentFilter intentFilterInit = new IntentFilter("com.brironix.download_start_notifier");
		mManager.registerReceiver(reciever, intentFilterInit);

		IntentFilter intentFilterDel = new IntentFilter("com.brironix.pdf_delete_notifier");
		mManager.registerReceiver(reciever, intentFilterDel);

		IntentFilter intentFilterVideo = new IntentFilter("com.brironix.video_delete_notifier");
		intentFilterVideo.addAction("com.brironix.fileDownloader");
		mManager.registerReceiver(mVideoDownloadReceiver, intentFilterVideo);
	}

	/**
	 * Shows the download progress dialog with this fragment as its listener, so onDownloadComplete
	 * or onDownloadCancel is called back.
	 */
	private void showProgressPopup()
	{
		Bundle bundle = new Bundle();
		bundle.putString("title", sActivityInstance.getString(R.string.title_download_video_popup));
		DownloadPopupFragment mDownloadFragment = DownloadPopupFragment.getInstance(bundle);
		mDownloadFragment.setDownloadCompleteListener(this);
		mDownloadFragment.show(sActivityInstance.getSupportFragmentManager(), "download_popup");
	}

	/**
	 * Only a pending or running task is cancelled and dropped; a finished task keeps its
	 * reference.
	 */
	private void cancelSearchAsyncTask()
	{
		if (mSearchAsyncTask != null)
		{
			AsyncTask.Status status = mSearchAsyncTask.getStatus();

			if (status.equals(AsyncTask.Status.PENDING) || status.equals(AsyncTask.Status.RUNNING))
			{
				mSearchAsyncTask.cancel(true);
				mSearchAsyncTask = null;
			}
		}
	}

	/**
	 * Builds a REFERENCES request whose only query attribute is the article DOI; the result or
	 * error arrives at mReferencesListener.
	 */
	private void getReferencesFromServer()
	{
		mSearchAsyncTask = new SearchAsyncTask(Parser.ParserType.REFERENCES, sActivityInstance);
		mSearchAsyncTask.setmAsyncListener(mReferencesListener);
		ReferencesUrlCreatorBean referencesUrlCreatorBean = new ReferencesUrlCreatorBean();

		Map<String, String> qConstants = new HashMap<String, String>();
		qConstants.put("doi", mArticleBean.getDoi());
		referencesUrlCreatorBean.setqAttrs(qConstants);
		mSearchAsyncTask.execute(new UrlCreatorInfoBean[] { referencesUrlCreatorBean });
	}

	/**
	 * Stops the pending reference fetch and removes both receivers registered in
	 * onActivityCreated.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		cancelSearchAsyncTask();
		mWebView.freeMemory();
		mManager.unregisterReceiver(reciever);
		mManager.unregisterReceiver(mVideoDownloadReceiver);
	}

	/**
	 * Chooses the video action from its status. A video not yet downloaded offers download or
	 * stream, a downloading one reopens the progress dialog, and a downloaded one plays from local
	 * storage. A playback failure is shown as a toast with the exception message.
	 */
	private void onVideoClick(VideoInfo videoInfo)
	{
		switch (videoInfo.getVideoStatus())
		{
		case DOWNLOAD:
			showVideoOptionPopup(videoInfo);
			break;
		case DOWNLOADING:
			showProgressPopup();
			break;
		case VIEWED_VIDEO:
		case VIEW_VIDEO:
			try
			{
				UtilsFunctions.playLocalVideo(sActivityInstance, videoInfo);
			} catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any existing "list_dialog" fragment is removed first. showSharePopup uses the same tag, so
	 * at most one of the two list dialogs is attached.
	 */
	private  void showVideoOptionPopup(final VideoInfo videoInfo)
	{
		Bundle bundle = new Bundle();
		bundle.putString("title", sActivityInstance.getString(R.string.video_option_popup_title));
		bundle.putStringArray("item_array", sActivityInstance.getResources().getStringArray(R.array.video_option_array));
		FragmentManager fragmentManager = sActivityInstance.getSupportFragmentManager();
		ListDialogFragment fragment = (ListDialogFragment) fragmentManager.findFragmentByTag("list_dialog");
		if (fragment != null)
		{
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
		fragment = ListDialogFragment.getInstance(sActivityInstance, bundle);
		fragment.show(fragmentManager.beginTransaction(), "list_dialog", true);
		fragment.setOnPopupItemClickListener(new ListDialogFragment.PopupItemClickListener()
		{
			public void onPopupListItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// The URL is built for every choice, so download and stream both use it. For DOI D
				// and file reference F on a platform whose separator is "/", the prefix is
				// followed by D, "/file/" and F.
				StringBuilder urlBuilder = new StringBuilder(VIDEO_DOWNLOAD_URL);
				urlBuilder.append(mArticleBean.getDoi()).append(File.separator).append("file").append(File.separator).append(videoInfo.getVideoFileRef());
				videoInfo.setVideoUrl(urlBuilder.toString());
				// Item 0 downloads. The status is set to DOWNLOADING first, so a second tap opens
				// the progress dialog (see onVideoClick) instead of starting another download. The
				// database insert runs on a worker thread, and then DownloadService is started.
				// Any other item streams the video.
				if (position == 0)
				{
					videoInfo.setVideoStatus(VideoInfo.VideoStatus.DOWNLOADING);
					new Thread(new Runnable()
					{
						public void run()
						{
							SpringerApplication l_Application = SpringerApplication.getInstance();
							JournalMatadataBean l_Bean = l_Application.getCurrentJournal() ;
							// When there is no current journal, a fixed journal id is stored
							// instead.
							String journalId = null;
							if(l_Bean != null)
								journalId = l_Bean.getJournalID();
							else
								journalId = "-100222";
							SpringerDALAdapter.init(sActivityInstance.getApplicationContext());
							SpringerDALAdapter.insertDownloadedVideo(videoInfo, journalId);
						}
					}).start();
					showProgressPopup();
					processDownload(videoInfo);	
				} else
				{
					try
					{
						
						UtilsFunctions.streamVideo(sActivityInstance, videoInfo);
					} catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	
	
	/**
	 * Passes the URL, the video storage directory and the file name to DownloadService. The same
	 * file name is what the video receiver and onDownloadComplete match on.
	 */
	private void processDownload(VideoInfo videoInfo)
	{
		try
		{

			Intent mServiceIntent = new Intent(sActivityInstance, DownloadService.class);
			mServiceIntent.putExtra("download_url", videoInfo.getVideoUrl());
			mServiceIntent.putExtra("storage_location", FileUtils.getVideoStorageDir().getPath());
			mServiceIntent.putExtra("file_name", videoInfo.getVideoName());
			sActivityInstance.startService(mServiceIntent);
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the complete page. The style link follows mStyleIndex, the three button style blocks
	 * depend on the device class, and the body onload uses the article status to pick which of the
	 * three button divs the page script shows.
	 */
	private StringBuilder createHtmlString()
	{

		StringBuilder mHtmlString = new StringBuilder();

		mHtmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");
		mHtmlString.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"de\">");
		mHtmlString.append("<head>");
		mHtmlString.append("<title>title</title>");
		mHtmlString.append("<link id=\"CSSID\" href=\"").append(mStyleArray[mStyleIndex]).append("\" type=\"text/css\" rel=\"styleSheet\"/>");
		// Relative src and href values here resolve against mBaseUrl.
		mHtmlString.append(getDownloadPdfButtonCssString()).append(getInProgressButtonCssString()).append(getReadArticleButtonCssString()).append("<script language=\"javascript\" src=\"JavaScriptFunc.js\"></script>");

		
		// Only large tablets that are not extra-large get a viewport fixed at 500 pixels wide.
		if(UIUtils.isTablet(sActivityInstance) && !UIUtils.isXLargeTablet(sActivityInstance)){
			mHtmlString.append("<meta name=\"viewport\" content=\"width=500, target-densitydpi=device-dpi\" />");
		}
		mHtmlString.append("</head>");

		mHtmlString.append("<body ");

		// DOWNLOADING shows the in-progress button. VIEW_ARTICLE and VIEWED_ARTICLE both show the
		// read button. DOWNLOAD, or any other status, shows the download button.
		switch (mArticleBean.getArticleStatus())
		{
		case DOWNLOADING:
			mHtmlString.append("onload=\"show_in_progress()\">");
			break;
		case VIEW_ARTICLE:
			mHtmlString.append("onload=\"show_read_pdf()\">");
			break;
		case VIEWED_ARTICLE:
			mHtmlString.append("onload=\"show_read_pdf()\">");
			break;
		case DOWNLOAD:
		default:
			mHtmlString.append("onload=\"show_download_pdf()\">");
			break;
		}

		// Header line, for example "<date>, Volume 12, Issue 3, pp 45"; the date text comes from
		// UtilsFunctions.getArticalDateformat.
		mHtmlString.append("<p class=\"vol\">").append(UtilsFunctions.getArticalDateformat(mArticleBean.getPubDate())).append(", ").append("Volume ").append(mArticleBean.getVolume()).append(", Issue ")
				.append(mArticleBean.getIssueNumber()).append(", pp ").append(mArticleBean.getStartingPage()).append("</p>");
		mHtmlString.append("<p class=\"article-title\">").append(mArticleBean.getTitle()).append("</p>");
		mHtmlString.append("<p class=\"creator-head\">").append(mArticleBean.getCreators()).append("</p>");

		mHtmlString.append("<div id=\"download_pdf\" class=\"buttonwrapper1\">");
		// shouldOverrideUrlLoading matches this relative href with contains("downloadBtnClicked");
		// readArticleClicked below works the same way.
		mHtmlString.append("<a class=\"ovalbutton1\" href=\"downloadBtnClicked\">");
		mHtmlString.append("<span class=\"normal-button1\">").append("Download PDF").append("</span>").append("</a>").append("</div>");

		mHtmlString.append("<div id=\"circularG\" class=\"buttonwrapper2\">");
		mHtmlString.append("<a class=\"ovalbutton2\">");
		mHtmlString.append("<img src=\"spinner_black_20.png\" align=\"middle\" class=\"loader\"/>");
		mHtmlString.append("<span class=\"normal-button2\">").append("Download in Progress").append("</span>").append("</a>").append("</div>");

		mHtmlString.append("<div id=\"read_the_article\" class=\"buttonwrapper3\">");
		mHtmlString.append("<a class=\"ovalbutton3\" href=\"readArticleClicked\">");
		mHtmlString.append("<span class=\"normal-button3\">").append("Read this Article").append("</span>").append("</a>").append("</div>");

		String mAbstractString = mArticleBean.getAbstractContent();

		// The abstract markup is appended as HTML; a null or blank abstract is replaced by a
		// spacer.
		if (mAbstractString != null && mAbstractString.trim().length() > 0)
			mHtmlString.append("<p class=\"abstract-title\">").append("Abstract").append("</p>").append(mAbstractString);
		else
		{
			mHtmlString.append("<div class = \"spacedivLarge\"></div>");
		}

		
		
		// The collapsible sections are rendered from the current lists, so a page built after a
		// cache hit already contains them and needs no script patching.
		mHtmlString.append("<div id=\"refrenceDiv\">");
		mHtmlString.append(createReferencesHtmlString());
		mHtmlString.append("</div>");

		
		mHtmlString.append("</br></br></br></br>").append("</body>").append("</html>");
		
		return mHtmlString;
	}

	/**
	 * Builds a numbered reference list starting at 1. Each entry is the unstructured citation
	 * text, followed by a CrossRef link when the citation has a non-blank DOI. A null or empty
	 * list yields an empty div, which is also what the listener inserts in that case.
	 */
	private String createReferenceCollapsibleContent()
	{
		String htmlString = null;
		if (mCitationsList == null || mCitationsList.size() == 0)
		{
			htmlString = "<div></div>";
		} else
		{
			int length = mCitationsList.size();
			StringBuilder referenceBuilder = new StringBuilder("<div>");
			referenceBuilder.append("<div class = \"spacediv\"></div>");
			// The counter is one-based for display, hence get(i - 1).
			for (int i = 1; i <= length; i++)
			{
				ReferencesBean.Citation mCitationObj = mCitationsList.get(i - 1);

				referenceBuilder.append("<p>" + i + ".");
				referenceBuilder.append("<div class = \"references_in_div\">");
				referenceBuilder.append(mCitationObj.getBibUnStructured());
				if (mCitationObj.getOccurenceDoi() != null && mCitationObj.getOccurenceDoi().trim().length() > 0)
				{
					// The link goes to the DOI resolver prefix, which shouldOverrideUrlLoading
					// opens in an external viewer.
					referenceBuilder.append("<a href=\"").append("http://dx.doi.org/").append(mCitationObj.getOccurenceDoi()).append("\">").append("<img src=\"crossref_arrow.png\" style=\"margin-left:6px;\" HSPACE=2 height = \"9px\" width = \"7px\"/>CrossRef").append("</a>");
				}
				referenceBuilder.append("</div>");
				referenceBuilder.append("</p>");
			}
			referenceBuilder.append("</div>");
			htmlString =  referenceBuilder.toString();
		
		}
		
		return htmlString;
	
	}

	/**
	 * Each video is rendered as an icon, a link whose href is the video's file reference, and its
	 * caption. shouldOverrideUrlLoading later finds the video by that reference.
	 */
	private String createVideoCollapsibleContent()
	{
		
		String htmlString = null;
		if (mVideoList == null || mVideoList.size() == 0)
		{
			htmlString = "<div></div>";
		}
		else
		{
			int length = mVideoList.size();
			StringBuilder videoBuilder = new StringBuilder("<div>");
			videoBuilder.append("<div class=\"spacediv\"></div>");
			for (int i = 1; i <= length; i++)
			{
				VideoInfo videoInfo = mVideoList.get(i - 1);
				videoBuilder.append("<div class=\"video_in_div\">");
				videoBuilder.append(" <img src=\"video_icon.png\" height=\"36px\" width=\"28px\" align=\"left\"></img>");
				videoBuilder.append("<p class=\"size_display\">").append("<a href=\"").append(videoInfo.getVideoFileRef()).append("\">").append(videoInfo.getVideoName()).append("</a>").append("</p>");
				videoBuilder.append("<p class=\"video_detail_div\">").append(videoInfo.getCaptionContent()).append("</p>");
				videoBuilder.append("</div>");
				// Separators go only between entries: three videos give two separators.
				if (i < length)
					videoBuilder.append("<div class=\"video_in_div_separator\"></div>");
			}
			videoBuilder.append("</div>");
			htmlString = videoBuilder.toString();
		
		}
		return htmlString;
	}

	/**
	 * Emits the video and reference toggle buttons with their hidden content divs. An empty list
	 * gives a disabled "(0)" button with a gray arrow and, while mIsPageRefreshed is false, a
	 * spinner whose id the listener later hides. A non-empty list gives an enabled button showing
	 * the count, with the content inline.
	 */
	private String createReferencesHtmlString()
	{
		StringBuilder mReferenceHtmlBuilder = new StringBuilder();

		boolean isVideoExists = mVideoList != null && mVideoList.size() > 0;
		boolean isReferencesExists = mCitationsList != null && mCitationsList.size() > 0;

		if (!isVideoExists)
		{
			// The element ids used here must match the ids passed to setCollapsibleContent and
			// hideCollasibleDivLoaders in mReferencesListener.
			mReferenceHtmlBuilder.append("<div><button id=\"video_button\" disabled=\"disabled\" name=\"video_button\" class = \"bottom_button\"  onclick=\"toggle_visibility('video_div','arrow');\">    <p id=\"video_title_txt\" class = \"btn_title_off\">Videos (0)</p></button></div>");
			mReferenceHtmlBuilder.append("<div class=\"openclose\"><img id=\"arrow\" src=\"arrow_right_gray.png\" alt=\"\"></div>");
			if(!mIsPageRefreshed)
				mReferenceHtmlBuilder.append("<img id=\"video_loader\" src=\"spinner_black_16.png\" align=\"right\" class=\"referenceloader\"/>");
			mReferenceHtmlBuilder.append("<div class = \"video_div\" style=\"display:none;\" id=\"video_div\"></div><div class = \"spacediv\"></div> <div class = \"spacediv\"></div>");
		}
		else
		{
			mReferenceHtmlBuilder.append("<div><button id=\"video_button\" name=\"video_button\" class = \"bottom_button\"  onclick=\"toggle_visibility('video_div','arrow');\">    <p id=\"video_title_txt\" class = \"btn_title_on\">Videos (" + mVideoList.size()
					+ ")</p></button></div>");
			mReferenceHtmlBuilder.append("<div class=\"openclose\"><img id=\"arrow\" src=\"arrow_right_icon.png\" alt=\"\"></div>");
			mReferenceHtmlBuilder.append("<div class = \"video_div\" style=\"display:none;\" id=\"video_div\">");
			mReferenceHtmlBuilder.append(createVideoCollapsibleContent()).append("</div>");
		}

		if (!isReferencesExists)
		{
			mReferenceHtmlBuilder.append("<div style=\"margin-top:11px;\"><button  disabled=\"disabled\" id=\"reference_button\" name=\"reference_button\" class = \"bottom_button\"  onclick=\"toggle_visibility('reference_div','reference_arrow');\">    <p id=\"reference_title_txt\" class = \"btn_title_off\">References (0)</p></button></div>");
			mReferenceHtmlBuilder.append("<div class=\"openclose\"><img id=\"reference_arrow\" src='arrow_right_gray.png' alt=\"\"></div>");
			if(!mIsPageRefreshed)
				mReferenceHtmlBuilder.append("<img id=\"reference_loader\"src=\"spinner_black_16.png\" align=\"right\" class=\"referenceloader\"/>");
			mReferenceHtmlBuilder.append("<div class = \"reference_div\" style=\"display:none;\" id=\"reference_div\"> </div>");
		}
		else
		{
			mReferenceHtmlBuilder.append("<div style=\"margin-top:11px;\"><button id=\"reference_button\" name=\"reference_button\" class = \"bottom_button\"  onclick=\"toggle_visibility('reference_div','reference_arrow');\">    <p id=\"reference_title_txt\" class = \"btn_title_on\">References (" + mCitationsList.size()
					+ ")</p></button></div>");
			mReferenceHtmlBuilder.append("<div class=\"openclose\"><img id=\"reference_arrow\" src=");
			mReferenceHtmlBuilder.append("arrow_right_icon.png");
			mReferenceHtmlBuilder.append(" alt=\"\"></div>");
			mReferenceHtmlBuilder.append("<div class = \"reference_div\" style=\"display:none;\" id=\"reference_div\">");
			mReferenceHtmlBuilder.append(createReferenceCollapsibleContent()).append("</div>");
		}

		return mReferenceHtmlBuilder.toString();
	}

	/**
	 * Intercepts link clicks from the page. Returning true keeps the WebView from loading the URL
	 * itself; any URL not matched below returns false and loads normally.
	 */
	private WebViewClient mWebViewClient = new WebViewClient()
	{
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean status = false;
			// Matched with contains because the relative href arrives here already resolved
			// against mBaseUrl.
			if (url.contains("downloadBtnClicked"))
			{
				status = true;
				// Only an article in the DOWNLOAD state starts a download; in any other state the
				// tap is consumed and nothing happens.
				if (mArticleBean.getArticleStatus().equals(ArticleStatus.DOWNLOAD))
				{
					// Switches the page to the in-progress button before the download is queued.
					mWebView.loadUrl("javascript:show_in_progress()");
					final String doi = mArticleBean.getDoi();
					new Thread()
					{
						public void run()
						{
							SpringerApplication l_Application = SpringerApplication.getInstance();
							JournalMatadataBean l_Bean = l_Application.getCurrentJournal() ;
							String journalId = null;
							if(l_Bean != null)
								journalId = l_Bean.getJournalID();
							SpringerDALAdapter.init(sActivityInstance.getApplicationContext());
							SpringerDALAdapter.insertDownloadArticle(mArticleBean,journalId);
							SpringerDALAdapter.updateArticleStatus(doi, ArticleStatus.DOWNLOADING);
						};
					}.run();
					try
					{
						// The DOI is passed as both name arguments to submitFileForDownload. The
						// bean's status becomes DOWNLOADING only if the submission does not throw.
						PdfDownloader pdfDownloader = PdfDownloader.getInstance(0, sActivityInstance.getApplicationContext());
						pdfDownloader.submitFileForDownload(FileUtils.getApplicationDir(), doi, doi);
						mArticleBean.setArticleStatus(ArticleStatus.DOWNLOADING);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			} else
			{
				if (url.contains("readArticleClicked"))
				{
					status = true;
					try
					{
						// Opens the PDF stored for this DOI; a failure shows a toast.
						UtilsFunctions.openPdfFile(sActivityInstance, mArticleBean.getDoi());
					} catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else
				{
					// Video links carry their file reference as the href. The last video whose
					// reference appears in the URL is chosen, and an unmatched URL is consumed
					// without any action.
					if (url.contains("MediaObjects"))
					{
						status = true;
						VideoInfo l_VideoInfo = null ;
						for (VideoInfo videoInfo : mVideoList)
						{
							if (url.contains(videoInfo.getVideoFileRef()))
							{
								l_VideoInfo = videoInfo;
							}
						}
						if(l_VideoInfo != null)
						{
							onVideoClick(l_VideoInfo);	
						}	
					}
					else if(url.contains("http://dx.doi.org/")){
						status = true;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				}
			}
			return status;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.v(TAG, "error loading html " + failingUrl + "error code " + errorCode);
			// Also ends the progress dialog shown in initArticleBean, so a failed load does not
			// leave it open.
			hideProgressDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
				// Runs after every full page load, including rebuilds after a refresh or a fetch
				// error.
				hideProgressDialog();
				// The recent-article list is updated only when a current journal is set; the
				// update and its broadcast run off the UI thread.
				if(((BaseActivity)sActivityInstance).sCurrentJournal != null)
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							RecentArticleListManager listMgr = RecentArticleListManager.getInstance() ;
							listMgr.updateList(mArticleBean, sActivityInstance.getApplicationContext());
							Intent intent = new Intent("com.brironix.recent_article_update_notifier");
							mManager.sendBroadcast(intent);
						}
					}).start();
				}	
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);	
		}
	};

	/**
	 * Asks the page script to swap its style sheet to the given file name, without reloading the
	 * page.
	 */
	private void changeFontSize(String fontID)
	{
		mWebView.loadUrl("javascript:uiWebview_changeCSS('" + fontID + "')");
	}

	/**
	 * Returns the bottom panel to its idle state: the search text is emptied, the search box and
	 * result row are hidden, and the normal controls are shown.
	 */
	private void resetJSSearch()
	{
		mSearchEditTextCont.setText("");
		mBottomSearchLayout.setVisibility(View.GONE);
		mBtmSrchResultLyt.setVisibility(View.GONE);
		mBottomControlsPanel.setVisibility(View.VISIBLE);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The index moves by one within 0 to 2, and both buttons are re-enabled from the new
		// index. For example, from 1 an increase goes to 2, asks the page for style3.css, and
		// disables increase.
		case R.id.btn_decrease:
			if (mStyleIndex > 0)
			{
				mStyleIndex -= 1;
				changeFontSize(mStyleArray[mStyleIndex]);
			}
			mBtnIncFont.setEnabled(mStyleIndex < 2);
			mBtnDecFont.setEnabled(mStyleIndex > 0);
			break;
			
		case R.id.btn_increase:
			if (mStyleIndex < 2)
			{
				mStyleIndex += 1;

				changeFontSize(mStyleArray[mStyleIndex]);
			}
			mBtnIncFont.setEnabled(mStyleIndex < 2);
			mBtnDecFont.setEnabled(mStyleIndex > 0);
			break;
			
		case R.id.btn_search:
			mBottomControlsPanel.setVisibility(View.GONE);
			mBottomSearchLayout.setVisibility(View.VISIBLE);
			mBtnSearchCancel.setVisibility(View.VISIBLE);
			mBtnBottomSearchDone.setVisibility(View.GONE);
			mBtnSearchCancel.setText("Cancel");
			break;
			
		case R.id.btn_share:
			showSharePopup(getView());
			break;
			
		// Advances the highlight. With 3 results at index 1, next moves to 2, recolors span 2 and
		// restores span 1; at 3 the index equals the total, so next is disabled.
		case R.id.btn_next:
			mCurrentCount = mCurrentCount + 1;
			if (mCurrentCount <= mBtmSrchTotCount)
			{
				if (mCurrentCount == mBtmSrchTotCount)
					mBtnNext.setEnabled(false);
				mWebView.loadUrl("javascript:changeColorOfCurrentHighlighetedSpan('" + mCurrentCount + "', '" + (mCurrentCount - 1) + "')");
				mBtnPrev.setEnabled(true);
				String divId = "uiWebviewHighlight_" + mCurrentCount;
				mWebView.loadUrl("javascript:document.getElementById('" + divId + "').scrollIntoView()");
			}
			
			break;
			
		// Mirror of next: moving to index 1 disables previous, and the span at the old index (the
		// new one plus 1) is restored.
		case R.id.btn_previous:
			mCurrentCount = mCurrentCount - 1;
			if (mCurrentCount >= 1)
			{
				if (mCurrentCount == 1)
					mBtnPrev.setEnabled(false);
				mWebView.loadUrl("javascript:changeColorOfCurrentHighlighetedSpan('" + mCurrentCount + "', '" + (mCurrentCount + 1) + "')");
				mBtnNext.setEnabled(true);
				String divId = "uiWebviewHighlight_" + mCurrentCount;
				mWebView.loadUrl("javascript:document.getElementById('" + divId + "').scrollIntoView()");
			}
			break;
			
		// Closes search whatever the button's label: it hides the keyboard and removes all
		// highlights from the page.
		case R.id.btnAdvSearch:
			resetJSSearch();
			mInputMethodManager.hideSoftInputFromWindow(mSearchEditTextCont.getWindowToken(), 0);
			mWebView.loadUrl("javascript:uiWebview_RemoveAllHighlights()");
			break;
			
		case R.id.btnDone:
			performSearch();
			break;

		default:
			break;
		}

	}

	/**
	 * Object exposed to page script as "search". Its methods run on a WebView thread rather than
	 * the UI thread, so view changes are posted with runOnUiThread.
	 */
	public class SearchJavaScriptInterface
	{

		SearchJavaScriptInterface()
		{
		}

		@JavascriptInterface
		public void onResultCount(String count)
		{
			// Integer.parseInt throws NumberFormatException if the page passes anything other than
			// a decimal integer string.
			mBtmSrchTotCount = Integer.parseInt(count);
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mBtmSrchResultLyt.setVisibility(View.VISIBLE);
					mBtnSearchCancel.setVisibility(View.VISIBLE);
					mBtnBottomSearchDone.setVisibility(View.GONE);
					
					// With matches, the first one is selected (index 1, previous index 0), next is
					// enabled only when there is more than one match, and the button reads "Done".
					// With none, both arrows are disabled and the index is 0.
					if (mBtmSrchTotCount > 0)
					{
						mBtnSearchCancel.setText("Done");
						
						mResultCount.setText(mBtmSrchTotCount + " Results");
						
						if (mBtmSrchTotCount > 1)
						{
							mBtnNext.setEnabled(true);
						}
						else
						{
							mBtnNext.setEnabled(false);
						}
							
						mBtnPrev.setEnabled(false);
						mCurrentCount = 1;
						mWebView.loadUrl("javascript:changeColorOfCurrentHighlighetedSpan('" + mCurrentCount + "', '" + 0 + "')");
					}
					else
					{
						mResultCount.setText("No Results");
						mBtnNext.setEnabled(false);
						mBtnPrev.setEnabled(false);
						
						mBtnSearchCancel.setText("Cancel");
						mCurrentCount = 0;
					}
				}
			});
		}
	}

	/**
	 * Offers the share targets in a list dialog; the chosen item is routed to this fragment's
	 * onPopupListItemClick.
	 */
	public void showSharePopup(View anchorView)
	{

		FragmentManager mFragmentManager = sActivityInstance.getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putString("title", sActivityInstance.getString(R.string.share_popup_title));
		bundle.putStringArray("item_array", sActivityInstance.getResources().getStringArray(R.array.share_popup_items_array));

		ListDialogFragment fragment = (ListDialogFragment) mFragmentManager.findFragmentByTag("list_dialog");
		if (fragment != null)
		{
			mFragmentManager.beginTransaction().remove(fragment).commit();
		}
		fragment = ListDialogFragment.getInstance(sActivityInstance, bundle);
		fragment.show(mFragmentManager.beginTransaction(), "list_dialog", true);
		fragment.setOnPopupItemClickListener(this);
		
	}

	/**
	 * Shares through one of four targets. Positions 0 to 2 start a share intent tagged "face",
	 * "twi" or "linkedin"; position 3 sends mail and posts PdfShare events. A DOI already in
	 * sharedDoiSet is always shared. A new DOI is shared only on a new day or while the stored
	 * count is within ART_COUNT_TARGET; otherwise an alert shows the limit message.
	 */
	public void onPopupListItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		JournalMatadataBean l_bean = SpringerApplication.getInstance().getCurrentJournal();
		String journalName = getString(R.string.app_name);
		if(l_bean != null)
			journalName = l_bean.getJournalName();
		
		// Sharing new articles is limited per day; the stored counter and DOI set reset when the day changes.
		Calendar calendar = Calendar.getInstance();        
		// The day stamp is year × 1000 + day of year. Day of year never exceeds 366, so each
		// calendar day gets its own value. On the very first run savedDate is read as 0, which
		// never equals the stamp.
		long today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR); 
		// Each value lives in its own preference file. The key names "date_prefrences", "conut",
		// "dai_value" and "doi_size" must match those written by saveCurrentdate, saveCount and
		// saveArrayList.
		pref = sActivityInstance.getSharedPreferences(SAVE_DATE_PREFERENCES, Context.MODE_PRIVATE);
		long savedDate=pref.getLong("date_prefrences", 0);
		pref = sActivityInstance.getSharedPreferences(SAVE_COUNT_PREFERENCES, Context.MODE_PRIVATE);
		count=pref.getLong("conut", 0);
		pref = sActivityInstance.getSharedPreferences(SAVE_DOI_ARRAY_PREFERENCES, Context.MODE_PRIVATE);
		int size=pref.getInt("doi_size", 0);
		for(int i=0;i<size;i++)
		{
			Set<String> stringSet = pref.getStringSet("dai_value", null);
			sharedDoiSet.addAll(stringSet);
		}
		
		switch(position)
		{
		case 0:
			// A known DOI gets no cap check. On a new day the stored state is reset first, which
			// records this DOI as the day's first share.
			if(sharedDoiSet.contains(mArticleBean.getDoi()))
			{
				if(today == savedDate)
				{
					// When no app handles the share intent, the user is offered the store page for
					// the missing app.
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"face",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed), getString(R.string.facebook_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.facebook.katana");
					}
				}else if(today != savedDate)
				{
					resetPreferences();
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"face",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed), getString(R.string.facebook_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.facebook.katana");
					}
				}
			}else
			{
					// A new DOI is allowed today while count <= ART_COUNT_TARGET, and
					// saveArrayList records it before sharing. On the first run savedDate is 0, so
					// the next branch applies: resetPreferences stamps today and records this DOI
					// with a count of 1.
					if(today == savedDate && count <= ART_COUNT_TARGET)
					{
						saveArrayList();
						boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"face",journalName);
						if(!resolveInfo){
							UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed), getString(R.string.facebook_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.facebook.katana");
						}
					}else if(today != savedDate)
						{
							resetPreferences();
							boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"face",journalName);
							if(!resolveInfo){
								UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed), getString(R.string.facebook_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.facebook.katana");
							}
						}else
						{
							// Same day with the count above the cap: nothing is shared and nothing
							// is recorded.
							showAlertDialog("Tag", "Share Article",getString(R.string.msg_article_limit));
						}
			}
			break;
		case 1:
			// Same decision tree as case 0, using the "twi" tag and its own store fallback.
			if(sharedDoiSet.contains(mArticleBean.getDoi()))
			{
				if(today == savedDate)
				{
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"twi",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed),getString(R.string.twitter_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.twitter.android");
					}
				}else if(today != savedDate)
				{
					resetPreferences();
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"twi",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed),getString(R.string.twitter_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.twitter.android");
					}
				}
			}else
			{
				if(today == savedDate && count <= ART_COUNT_TARGET)
				{
					saveArrayList();
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"twi",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed),getString(R.string.twitter_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.twitter.android");
					}
				}else if(today != savedDate)
				{
					resetPreferences();
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"twi",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed),getString(R.string.twitter_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.twitter.android");
					}
				}else
				{
					showAlertDialog("Tag", "Share Article",getString(R.string.msg_article_limit));
				}
			}
			break;
		case 2:
			// Same decision tree as case 0, using the "linkedin" tag and its own store fallback.
			if(sharedDoiSet.contains(mArticleBean.getDoi()))
			{
				if(today == savedDate)
				{
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"linkedin",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed),getString(R.string.linkedin_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.linkedin.android");
					}
				}else if(today != savedDate)
				{
					resetPreferences();
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"linkedin",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed),getString(R.string.linkedin_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.linkedin.android");
					}
				}
			}else
			{
				if(today == savedDate && count <= ART_COUNT_TARGET)
				{
					saveArrayList();
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"linkedin",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed), getString(R.string.linkedin_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.linkedin.android");
					}
				}else if(today != savedDate)
				{
					resetPreferences();
					boolean resolveInfo =ShareUtils.initShareIntent(sActivityInstance, mArticleBean,"linkedin",journalName);
					if(!resolveInfo){
						UtilsFunctions.openAndroidMarket(sActivityInstance,getString(R.string.title_app_not_installed),getString(R.string.linkedin_app_not_installed), getString(R.string.btn_search_on_google_play),"market://details?id=com.linkedin.android");
					}
				}else
				{
					showAlertDialog("Tag", "Share Article",getString(R.string.msg_article_limit));
				}
			}
			break;
		case 3:
			// Same decision tree for mail, except there is no fallback: the mail is sent and
			// PdfShare is posted through GA_EventPoster and FlurryEventPoster whenever sharing is
			// allowed.
			if(sharedDoiSet.contains(mArticleBean.getDoi()))
			{
				if(today == savedDate)
				{
					ShareUtils.sendMail(sActivityInstance,mArticleBean,journalName, createJournalInfoForSharing(journalName));
					GA_EventPoster.PdfShare(mArticleBean,mArticleBean.getDoi(), System.currentTimeMillis());
					FlurryEventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
				}else if(today != savedDate)
				{
					resetPreferences();
					ShareUtils.sendMail(sActivityInstance,mArticleBean,journalName, createJournalInfoForSharing(journalName));
					GA_EventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
					FlurryEventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
				}
			}else
			{
				if(today == savedDate && count <= ART_COUNT_TARGET)
				{
					saveArrayList();
					ShareUtils.sendMail(sActivityInstance,mArticleBean,journalName, createJournalInfoForSharing(journalName));
					GA_EventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
					FlurryEventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
				}else if(today != savedDate)
				{
					resetPreferences();
					ShareUtils.sendMail(sActivityInstance,mArticleBean,journalName, createJournalInfoForSharing(journalName));
					GA_EventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
					FlurryEventPoster.PdfShare(mArticleBean, mArticleBean.getDoi(), System.currentTimeMillis());
				}else
				{
					showAlertDialog("Tag", "Share Article",getString(R.string.msg_article_limit));
				}
			}
			break;
		}
	}
	
	/**
	 * Records the current DOI. It is added to doiList and sharedDoiSet, the set and the list size
	 * are written to the DOI file, and the count goes up by one and is saved through saveCount.
	 * Calling this twice for the same DOI raises the count twice.
	 */
	private void saveArrayList()
	{
		doiList.add(mArticleBean.getDoi());
		Set<String> doiSet = new HashSet<String>(doiList);
		pref = sActivityInstance.getSharedPreferences(SAVE_DOI_ARRAY_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("doi_size",doiList.size());
		if(sharedDoiSet.size() < 0)
		{
			Set<String> stringSet = pref.getStringSet("dai_value", null);
			sharedDoiSet.addAll(stringSet);
		}
		sharedDoiSet.addAll(doiSet);
		editor.putStringSet("dai_value", sharedDoiSet );
		count = count + 1;
		editor.commit();
		saveCount(count);
	}

	/**
	 * Stores today's day stamp using the same year × 1000 + day-of-year formula as
	 * onPopupListItemClick, so the two compare equal on the same day.
	 */
	private void saveCurrentdate()
	{
		Calendar calendar = Calendar.getInstance();        
		long date = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		pref = sActivityInstance.getSharedPreferences(SAVE_DATE_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("date_prefrences", date);
		editor.commit();
		System.out.println("Save DATE::::::::::::"+date);
	}
	
	/**
	 * Starts a new day. It removes the date, count and DOI keys, clears the in-memory state,
	 * stamps today and then records the current article, so the count restarts at 1 rather than 0.
	 */
	private void resetPreferences()
	{
		pref = sActivityInstance.getSharedPreferences(SAVE_DATE_PREFERENCES, Context.MODE_PRIVATE);
		pref.edit().remove("date_prefrences").commit();
		
		pref = sActivityInstance.getSharedPreferences(SAVE_COUNT_PREFERENCES, Context.MODE_PRIVATE);
		pref.edit().remove("conut").commit();
		
		pref = sActivityInstance.getSharedPreferences(SAVE_DOI_ARRAY_PREFERENCES, Context.MODE_PRIVATE);
		pref.edit().remove("dai_value").commit();
		pref.edit().remove("doi_size").commit();
		
		System.out.println("remove DATE::::::::::::"+pref.getLong("date_prefrences", 0));
		System.out.println("remove count::::::::::::"+pref.getLong("conut", 0));
		System.out.println("remove array::::::::::::"+pref.getLong("dai_value", 0));
		System.out.println("remove array size::::::::::::"+pref.getLong("doi_size", 0));
		
		count = 0;
		sharedDoiSet.clear();
		doiList.clear();
		saveCurrentdate();
		saveArrayList();
	}
	
	
	
	
	/**
	 * Writes the count under "conut", the key onPopupListItemClick reads it from.
	 */
	private void saveCount(long count)
	{
		pref = sActivityInstance.getSharedPreferences(SAVE_COUNT_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("conut", count);
		editor.commit();
		System.out.println("save count::::::"+count);
	}

	/**
	 * Builds the journal line for mail, for example "Name,Volume 12, Issue 3, pages 45", followed
	 * by a line of creators and a line with "doi:" and the DOI.
	 */
	private  String createJournalInfoForSharing(String journalName)
	{
		StringBuilder journalInfoBuilder = new StringBuilder();
		journalInfoBuilder.append(journalName).append(",").append("Volume ").append(mArticleBean.getVolume()).append(", Issue ").append(mArticleBean.getIssueNumber()).append(", pages ").append(mArticleBean.getStartingPage()).append("\n").append(mArticleBean.getCreators()).append("\n").append("doi:").append(mArticleBean.getDoi());
		return journalInfoBuilder.toString();
	}

	/**
	 * Style for the download button (class ovalbutton1 inside buttonwrapper1). Both tablet classes
	 * get the same rules; phones get a smaller 300-pixel button.
	 */
	private String getDownloadPdfButtonCssString()
	{
	    StringBuilder styleBuilder = new StringBuilder();
		if (UIUtils.isXLargeTablet(sActivityInstance))
		{
	          
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton1 { background: transparent url('btn_download.png') no-repeat center center;display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} .buttonwrapper1{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} .normal-button1 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");

		} else if (UIUtils.isTablet(sActivityInstance))
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton1 { background: transparent url('btn_download.png') no-repeat center center;display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} .buttonwrapper1{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} .normal-button1 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");

		} else
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton1 { background: transparent url('btn_download.png') no-repeat center center;display: block;float: left; font: normal 10px Tahoma; line-height: 44px; height: 44px; width:300px; text-decoration: none;} .buttonwrapper1{ overflow: hidden; width:300px;margin-left: 10px; margin-right:10px; } .normal-button1 {font-size: 12pt;margin-top: 10em;margin-left: 3.1em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");
		}
		return styleBuilder.toString();
	}

	/**
	 * Style for the in-progress button (ovalbutton2); its wrapper is 550 pixels wide on tablets,
	 * wider than the other two.
	 */
	private String getInProgressButtonCssString()
	{
		StringBuilder styleBuilder = new StringBuilder();
		if (UIUtils.isXLargeTablet(sActivityInstance))
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton2 { background: transparent url('btn_blank.png') no-repeat center center;display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} .buttonwrapper2{ overflow: hidden; width:550px;margin-left: 25px; margin-right:25px;} .normal-button2 {font-size: 20pt;margin-top: 10em;margin-left: 0.65em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");

		} else if (UIUtils.isTablet(sActivityInstance))
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton2 { background: transparent url('btn_blank.png') no-repeat center center;display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} .buttonwrapper2{ overflow: hidden; width:550px;margin-left: 25px; margin-right:25px;} .normal-button2 {font-size: 20pt;margin-top: 10em;margin-left: 0.65em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");
		} else
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton2 { background: transparent url('btn_blank.png') no-repeat center center;display: block;float: left; font: normal 10px Tahoma; line-height: 44px; height: 44px; width:300px; text-decoration: none;} .buttonwrapper2{ overflow: hidden; width:300px;margin-left: 10px; margin-right:10px;} .normal-button2 {font-size: 12pt;margin-top: 10em;margin-left: 0.75em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");
		}

		return styleBuilder.toString();
	}

	/**
	 * Style for the read-article button (ovalbutton3), with the same sizes as the download button.
	 */
	private String getReadArticleButtonCssString()
	{
		StringBuilder styleBuilder = new StringBuilder();
		if (UIUtils.isXLargeTablet(sActivityInstance))
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton3 { background: transparent url('btn_read_this_article.png') no-repeat center center;display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} .buttonwrapper3{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} .normal-button3 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");

		} else if (UIUtils.isTablet(sActivityInstance))
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton3 { background: transparent url('btn_read_this_article.png') no-repeat center center;display: block;float: left; font: normal 22pt Tahoma; line-height: 66px; height: 66px; width:450px; text-decoration: none;} .buttonwrapper3{ overflow: hidden; width:450px;margin-left: 25px; margin-right:25px;} .normal-button3 {font-size: 20pt;margin-top: 10em;margin-left: 2.5em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");

		} else
		{
			styleBuilder.append("<style type=\"text/css\"> a.ovalbutton3 { background: transparent url('btn_read_this_article.png') no-repeat center center;display: block;float: left; font: normal 10px Tahoma; line-height: 44px; height: 44px; width:300px; text-decoration: none;} .buttonwrapper3{ overflow: hidden; width:300px;margin-left: 10px; margin-right:10px;} .normal-button3 {font-size: 12pt;margin-top: 10em;margin-left: 3.1em;text-align: center;font-family: Helvetica neue;font-weight: bold;color: #ffffff;}</style>");

		}
		return styleBuilder.toString();
	}

	/**
	 * Only the search key action runs a search. performSearch returns false on every path, so the
	 * event is never reported as consumed.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			return performSearch();
		}
		return false;
	}

	private boolean performSearch()
	{
		// The text is trimmed here, and a blank query does nothing.
		String searchText = mSearchEditTextCont.getText().toString().trim();
		if (searchText != null && searchText.trim().length() != 0)
		{
			mInputMethodManager.hideSoftInputFromWindow(mSearchEditTextCont.getWindowToken(), 0);
			// Escape the text so it stays inside the JavaScript string literal
			String escaped = searchText.replace("\\", "\\\\").replace("'", "\\'");
			// Highlights every match through the page script and scrolls to the first highlight;
			// the count comes back asynchronously through onResultCount.
			mWebView.loadUrl("javascript:uiWebview_HighlightAllOccurencesOfString('" + escaped + "')");
			mWebView.loadUrl("javascript:document.getElementById('uiWebviewHighlight_1').scrollIntoView()");
			mBtnSearchCancel.setVisibility(View.VISIBLE);
			mBtnBottomSearchDone.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Callback from the progress dialog: marks the matching video as playable and plays it right
	 * away.
	 */
	public void onDownloadComplete(String fileName, String filePath)
	{
		for (VideoInfo videoInfo : mVideoList)
		{
			if (videoInfo.getVideoName().equals(fileName))
			{
				videoInfo.setVideoStatus(VideoInfo.VideoStatus.VIEW_VIDEO);
				try
				{
					UtilsFunctions.playLocalVideo(sActivityInstance, videoInfo);
				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * Cancelling returns the matching video to DOWNLOAD, so the next tap offers the options again.
	 */
	public void onDownloadCancel(String fileName, String filePath)
	{
		for (VideoInfo videoInfo : mVideoList)
		{
			if (videoInfo.getVideoName().equals(fileName))
			{
				videoInfo.setVideoStatus(VideoInfo.VideoStatus.DOWNLOAD);
				break;
			}
		}
	}

	/**
	 * Sends page alert() messages to the log and confirms them, so no dialog appears; returning
	 * true tells the WebView the alert was handled.
	 */
	final class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			Log.d("JavaScript", message);
			result.confirm();
			return true;
		}
	}

}
