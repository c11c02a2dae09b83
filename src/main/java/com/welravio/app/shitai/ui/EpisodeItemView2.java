/*
 * Renders one episode row: a number or time label, an optional subtitle, and a download button
 * that queues the episode with DownloadManager. updateView builds the Holder of child views on its
 * first call, and it must run before setChecked, which reads those views. The button's enabled
 * state follows whether DownloadManager already holds an item under the episode's file name. A
 * click builds the download URL and item in downloadItem and then disables the button. Checked
 * state is shown by marking the two labels and the divider view selected.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.DownLoadItem;
import com.welravio.app.shitai.bean.summary.EpisodeItem;
import com.welravio.app.shitai.common.DownloadManager;

public class EpisodeItemView2 extends BaseViewGroup<EpisodeItem> implements
		Checkable {

	/**
	 * Created lazily by updateView and reused on later binds, so findViewById runs only once per
	 * view.
	 */
	private Holder mHolder;
	private boolean mChecked = false;

	public EpisodeItemView2(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.episode_list_item_2, this);
	}

	public EpisodeItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.episode_list_item_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvEpisode = (TextView) findViewById(R.id.textView1);
			mHolder.tvTitle = (TextView) findViewById(R.id.textView2);
			mHolder.view = findViewById(R.id.line_episode_list_item);
			mHolder.button = (Button) findViewById(R.id.button1);
			// The listener is attached once, when the holder is built, and reads mParams at click
			// time, so it acts on whatever item is bound when the click happens.
			mHolder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = mParams.getVideoName();
					// Keeps everything after the last slash, and keeps a name with no slash whole,
					// e.g. "media/ep01.mp4" gives "ep01.mp4".
					String type = Constants.APP_TYPE == 3 ? name
							: name.substring(name.lastIndexOf("/") + 1);
					downloadItem(type, mParams.getVideoSize());
					mHolder.button.setEnabled(false);
				}
			});
		}
		// With no time, the label comes from the Integer tag set on this view, and positions 0 to
		// 8 are zero-padded: tag 0 shows " No.01 " and tag 9 shows " No.10 ".
		if (TextUtils.isEmpty(mParams.getTime())) {
			Integer no = (Integer) getTag();
			if (no != null) {
				if (no >= 0 && no <= 8) {
					mHolder.tvEpisode.setText(" No.0" + (no + 1) + " ");
				} else {
					mHolder.tvEpisode.setText(" No." + (no + 1) + " ");
				}
			} else {
				mHolder.tvEpisode.setText(" No.?");
			}
		} else {
			mHolder.tvEpisode.setText(mParams.getTime());
		}

		String title = mParams.getSubtitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		// The labels' enabled state tracks isPlay.
		if (mParams.isPlay()) {
			mHolder.tvEpisode.setEnabled(true);
			mHolder.tvTitle.setEnabled(true);
		} else {
			mHolder.tvEpisode.setEnabled(false);
			mHolder.tvTitle.setEnabled(false);
		}
		if (Constants.APP_TYPE == 3 || Constants.APP_TYPE == 0
				|| Constants.APP_TYPE == 4 || Constants.APP_TYPE == 6)
		{
			mHolder.button.setVisibility(View.GONE);
		} else {
			String name = mParams.getVideoName();
			// The lookup key uses the same last-path-segment rule as the click handler, and an
			// existing item in any status keeps the button disabled.
			DownLoadItem item = DownloadManager.instance(getContext())
					.findItemByKey(name.substring(name.lastIndexOf("/") + 1));
			if (item == null) {
				mHolder.button.setEnabled(true);
			} else {
				mHolder.button.setEnabled(false);
			}
		}
	}

	private class Holder {
		TextView tvEpisode;
		TextView tvTitle;
		Button button;
		View view;
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Acts only on a real change of state; it relies on updateView having created mHolder,
		// otherwise it throws a NullPointerException.
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked) {
				mHolder.tvEpisode.setSelected(true);
				mHolder.tvTitle.setSelected(true);
				mHolder.view.setSelected(true);
			} else {
				mHolder.tvEpisode.setSelected(false);
				mHolder.tvTitle.setSelected(false);
				mHolder.view.setSelected(false);
			}
		}

	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	/**
	 * The file name is URL-encoded; the other values are appended to the configured URL as given.
	 */
	public void downloadItem(String type, long size) {
		String url = ConfigManager.instance().getUrlById(
				"feed.download.video");
		StringBuilder builder = new StringBuilder();
		// Example: with id 42 and type "ep 1.mp4", the configured URL gets
		// ?id=42&file_name=ep%201.mp4&category_id=video appended.
		builder.append(url).append("?");
		builder.append("id")
				.append("=").append(mParams.getId());
		builder.append("&").append("file_name").append("=").append(Uri.encode(type));
		builder.append("&").append("category_id").append("=").append("video");

		DownLoadItem item = new DownLoadItem();
		// The key is the unencoded file name, which matches the key updateView looks up when the
		// button is shown, so the button stays disabled for this episode once it is queued.
		item.setKey(type);
		item.setPath(MyApplication.VIDEO_DOWNLOAD_DIR + "/" + type);
		// A new item starts in the "wait" status with zero bytes downloaded, and its total is the
		// size passed in by the caller.
		item.setStatus("wait");
		item.setDownloadSize(0);
		item.setTotalSize(size);
		item.setThumbnails("http://");
		item.setTitle(mParams.getSubtitle());
		item.setUrl(builder.toString());
		item.setType("video");
		DownloadManager mDownManager = DownloadManager.instance(getContext());
		mDownManager.addDownloadItem(item);
	}

}
