/*
 * Renders an AI chat list in a RecyclerView, choosing one of three row layouts from each message's
 * type: text bubbles, book search results, or a column of images and videos. getItemViewType
 * passes the message type to onCreateViewHolder, and onBindViewHolder then dispatches on the
 * holder class it gets back, so the type-to-holder mapping must match in both places. The message
 * list is held by reference, so callers change it and notify the adapter themselves. Taps and long
 * presses open or save media, or forward book selections and load-more requests to the optional
 * MessageListener.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.model.ChatgptMessage;
import com.teldalio.weyue.utils.AiMediaSaver;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.view.activity.impl.AiVideoPlayerActivity;

import java.util.List;

import ru.noties.markwon.Markwon;

public class ChatgptMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<ChatgptMessage> messages;
	private Context context;
	/**
	 * Created lazily on the first message that contains a markdown marker, then reused for every
	 * later bind.
	 */
	private Markwon markwon;
	/**
	 * Optional callback; while it is null, book taps and load-more taps do nothing.
	 */
	private MessageListener listener;

	public ChatgptMessageAdapter(List<ChatgptMessage> messages, Context context) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// 2: book search results, 3: images/videos, anything else: plain chat message
		if (viewType == ChatgptMessage.TYPE_BOOKS) {
			View view = inflater.inflate(R.layout.item_ai_book_result, parent, false);
			return new BookResultHolder(view);
		} else if (viewType == ChatgptMessage.TYPE_IMAGES) {
			View view = inflater.inflate(R.layout.item_ai_images, parent, false);
			return new ImageHolder(view);
		}
		View view = inflater.inflate(R.layout.item_chatgpt_message, parent, false);
		return new MessageHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ChatgptMessage msg = messages.get(position);
		if (holder instanceof BookResultHolder) {
			bindBookResult((BookResultHolder) holder, msg);
			return;
		}
		if (holder instanceof ImageHolder) {
			bindImages((ImageHolder) holder, msg);
			return;
		}
		MessageHolder msgHolder = (MessageHolder) holder;
		// Null content is bound as an empty string so the marker checks below cannot throw.
		String content = msg.getContent() == null ? "" : msg.getContent();
		TextView msgView;
		// Received messages use the left bubble and every other type uses the right one. Both
		// visibilities are set on each bind because a recycled holder keeps the state of its
		// previous message.
		if (msg.getType() == ChatgptMessage.TYPE_RECEIVED) {
			msgHolder.leftLayout.setVisibility(View.VISIBLE);
			msgHolder.rightLayout.setVisibility(View.GONE);
			msgView = msgHolder.leftMessage;
		} else {
			msgHolder.rightLayout.setVisibility(View.VISIBLE);
			msgHolder.leftLayout.setVisibility(View.GONE);
			msgView = msgHolder.rightMessage;
		}

		// Only run the markdown renderer when the text contains markdown markers
		if (content.indexOf('*') < 0 && content.indexOf('#') < 0 && content.indexOf('`') < 0 && content.indexOf('[') < 0) {
			// For example "hello" takes this branch, while "**hi**" contains '*' and goes through
			// Markwon; a plain String setText also replaces any spans left by an earlier markdown
			// bind on a recycled view.
			msgView.setText(content);
		} else {
			if (markwon == null) {
				markwon = Markwon.create(context);
			}
			Spanned markdown = markwon.toMarkdown(content);
			markwon.setParsedMarkdown(msgView, markdown);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The message type is used directly as the view type, so the constants compared in
		// onCreateViewHolder must be the values getType returns.
		return messages.get(position).getType();
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	static class MessageHolder extends RecyclerView.ViewHolder {
		LinearLayout leftLayout;
		LinearLayout rightLayout;
		TextView leftMessage;
		TextView rightMessage;
		public MessageHolder(View itemView) {
			super(itemView);
			leftLayout = itemView.findViewById(R.id.left_layout);
			rightLayout = itemView.findViewById(R.id.right_layout);
			leftMessage = itemView.findViewById(R.id.left_msg);
			rightMessage = itemView.findViewById(R.id.right_msg);
		}
	}

	static class BookResultHolder extends RecyclerView.ViewHolder {
		LinearLayout bookContainer;
		TextView loadMoreButton;

		public BookResultHolder(View itemView) {
			super(itemView);
			bookContainer = itemView.findViewById(R.id.book_container);
			loadMoreButton = itemView.findViewById(R.id.btn_search_more);
		}
	}

	static class ImageHolder extends RecyclerView.ViewHolder {
		LinearLayout imageContainer;

		public ImageHolder(View itemView) {
			super(itemView);
			imageContainer = itemView.findViewById(R.id.image_container);
		}
	}

	private void bindBookResult(BookResultHolder holder, ChatgptMessage msg) {
		// Cards are rebuilt on every bind because a recycled holder may still hold another
		// message's cards. getBooks() is iterated directly, so it must not be null for book
		// messages.
		holder.bookContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (ChatgptMessage.AiBookCandidate book : msg.getBooks()) {
			View card = inflater.inflate(R.layout.item_ai_book_card, holder.bookContainer, false);
			TextView title = card.findViewById(R.id.book_title);
			TextView author = card.findViewById(R.id.book_author);
			// Blank titles and authors fall back to fixed "unknown title" and "unknown author"
			// text.
			title.setText(AppTextUtils.isBlank(book.title) ? "未知书名" : book.title);
			author.setText(AppTextUtils.isBlank(book.author) ? "未知作者" : book.author);
			card.setOnClickListener(v -> onBookClick(book, v));
			holder.bookContainer.addView(card);
		}
		// The loading state is checked first, so a message that is still fetching shows a disabled
		// "searching" button even when more results exist.
		if (msg.isMoreLoading()) {
			holder.loadMoreButton.setText("正在查找…");
			holder.loadMoreButton.setEnabled(false);
		} else if (msg.isHasMore()) {
			holder.loadMoreButton.setText("搜索更多");
			holder.loadMoreButton.setEnabled(true);
		} else {
			holder.loadMoreButton.setText("没有更多了");
			holder.loadMoreButton.setEnabled(false);
		}
		// The listener is attached in all three states; onLoadMoreClick rechecks the same flags
		// when tapped.
		holder.loadMoreButton.setOnClickListener(v -> onLoadMoreClick(msg, v));
	}

	private void bindImages(ImageHolder holder, ChatgptMessage msg) {
		holder.imageContainer.removeAllViews();
		for (String imageUrl : msg.getImageUrls()) {
			// Blank URLs are skipped, so the column can hold fewer views than getImageUrls
			// returns.
			if (AppTextUtils.isBlank(imageUrl)) {
				continue;
			}
			// URLs that AiMediaSaver classifies as video get a tap-to-play placeholder instead of
			// an image.
			if (AiMediaSaver.isVideoUrl(imageUrl)) {
				holder.imageContainer.addView(createVideoView(imageUrl));
				continue;
			}
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			params.bottomMargin = 16;
			imageView.setLayoutParams(params);
			// With MATCH_PARENT width and WRAP_CONTENT height, adjustViewBounds keeps the image's
			// aspect ratio at full width.
			imageView.setAdjustViewBounds(true);
			imageView.setBackgroundResource(R.drawable.ai_book_card);
			Glide.with(imageView).load(imageUrl).into(imageView);
			imageView.setOnClickListener(v -> onImageClick(imageUrl, v));
			imageView.setOnLongClickListener(v -> onImageLongClick(imageUrl, v));
			holder.imageContainer.addView(imageView);
		}
	}

	/**
	 * Builds a dark frame with a centred label; the video plays only when tapped, in
	 * AiVideoPlayerActivity. For height, a 1080px-wide screen gives 1080*9/16 = 607px, while a
	 * 400px-wide screen gives 225, which is raised to 240.
	 */
	private View createVideoView(String videoUrl) {
		FrameLayout layout = new FrameLayout(context);
		// 16:9 placeholder, at least 240px high
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Math.max(240, context.getResources().getDisplayMetrics().widthPixels * 9 / 16)
		);
		params.bottomMargin = 16;
		layout.setLayoutParams(params);
		layout.setBackgroundColor(0xff1f2430);
		TextView label = new TextView(context);
		label.setText("▶  点击播放视频\n长按保存");
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xffffffff);
		label.setTextSize(16);
		layout.addView(label, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));
		layout.setOnClickListener(v -> onVideoClick(videoUrl, v));
		layout.setOnLongClickListener(v -> onVideoLongClick(videoUrl, v));
		return layout;
	}

	private void onBookClick(ChatgptMessage.AiBookCandidate book, View view) {
		// Ids of zero or below mean no linked book, so those taps are ignored.
		if (listener != null && book.bookId > 0) {
			listener.onBookSelected(book.bookId);
		}
	}

	private void onLoadMoreClick(ChatgptMessage msg, View view) {
		// Blocks a new request while one is in flight or after the results have run out.
		if (listener != null && msg.isHasMore() && !msg.isMoreLoading()) {
			listener.loadMore(msg);
		}
	}

	private void onImageClick(String imageUrl, View view) {
		openImage(imageUrl);
	}

	private boolean onImageLongClick(String imageUrl, View view) {
		saveMedia(imageUrl);
		// Returning true consumes the long press, so no click fires after the save.
		return true;
	}

	private void onVideoClick(String videoUrl, View view) {
		AiVideoPlayerActivity.start(context, videoUrl);
	}

	private boolean onVideoLongClick(String videoUrl, View view) {
		saveMedia(videoUrl);
		return true;
	}

	private void openImage(String img) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(img), "image/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "没有可打开图片的应用", Toast.LENGTH_SHORT).show();
		}
	}

	private void saveMedia(String url) {
		AiMediaSaver.saveMedia(context, url);
	}

	public interface MessageListener {
		void onBookSelected(long bookId);
		void loadMore(ChatgptMessage msg);
	}
}
