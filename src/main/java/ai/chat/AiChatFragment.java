/*
 * Runs a chat screen against an HTTP agent service: typed questions, plus an optional image
 * downsampled to a JPEG data URI, are posted as JSON through OkHttp, and the replies are drawn
 * into a RecyclerView. Every network callback parses off the main thread and posts its UI work
 * through mainHandler. The main-thread work is handleChatReply, book-list merging, video-task
 * polling or showError. The shared state is the messages list behind messageAdapter, the
 * pendingMessage placeholder that showReply overwrites, and the busy flag. Busy is set before each
 * chat or book request and cleared by the reply or error handler; while it is set, new sends are
 * blocked. A history panel lists stored conversations and rebuilds the message list from one when
 * it is tapped.
 */
package ai.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.model.ChatgptMessage;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.BookDetailActivity;
import com.teldalio.weyue.viewmodel.fragment.VMChatgpt;

import app.adapter.ChatgptMessageAdapter;
import app.base.BaseFragment;
import app.binding.FragmentChatgptBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the message adapter's listener, receiving load-more requests for book lists and
 * book taps.
 */
public class AiChatFragment extends BaseFragment implements ChatgptMessageAdapter.MessageListener {
    FragmentChatgptBinding binding;
    Button sendButton;
    EditText input;
    VMChatgpt viewModel;
    RecyclerView messageList;
    private ChatgptMessageAdapter messageAdapter;
    private View rootView;
    /**
     * Id of the open server conversation. When it is null or empty, no conversation_id is sent, so
     * the server starts a new conversation. It is updated from each chat reply and when a history
     * entry is restored.
     */
    private String conversationId;
    TextView extraButton;
    /**
     * Backs messageAdapter. Every change must be followed by a matching notify call on the main
     * thread, so network callbacks post through mainHandler before touching it.
     */
    private final List<ChatgptMessage> messages = new ArrayList<>();
    @Nullable
    private String imageData;
    @Nullable
    private Uri imageUri;
    @Nullable
    private String mode;
    @Nullable
    private Uri cameraUri;
    // Static so the capture target survives the fragment being recreated while the camera app is open.
    private static Uri pendingCameraUri;
    private RecyclerView.Adapter<?> conversationAdapter;
    /**
     * Created lazily and then reused by every request. Whichever of ensureHttpClient or
     * loadMoreBooks runs first decides its timeouts.
     */
    private OkHttpClient httpClient;
    /**
     * Network callbacks hand UI work to this main-looper handler. The delayed progress hints and
     * the video polling loop also run through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * History entries as raw JSON objects, read by ConversationAdapter. The whole list is replaced
     * each time the history panel opens.
     */
    private final List<JSONObject> conversations = new ArrayList<>();
    /**
     * True while a chat or book-search request is in flight. It blocks sends, the attach menu and
     * load-more. Once cleared, it also makes the pending delayed hint callbacks do nothing.
     */
    private boolean busy = false;
    /**
     * The bubble that showReply(String) writes into. While it is non-null, further showReply calls
     * overwrite its text instead of adding a bubble. Setting it to null seals the bubble, so the
     * next showReply starts a new one.
     */
    private ChatgptMessage pendingMessage;

    public static AiChatFragment newInstance() {
        return new AiChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is created before inflation because bindViewModel pairs it with the
        // binding. The binding is kept in a field because initView and most helpers reach views
        // through it.
        viewModel = new VMChatgpt(mContext);
        binding = FragmentChatgptBinding.inflate(inflater, container, false);
        rootView = bindViewModel(binding, viewModel);
        return rootView;
    }

    @Override
    public void initView() {
        // Wires the views, both adapters and every click handler, then shows the greeting.
        // showWelcome calls notify on messageAdapter, so the adapter must be attached before it
        // runs.
        super.initView();
        input = binding.inputText;
        sendButton = binding.send;
        extraButton = binding.btnPlus;
        messageList = binding.msgRecyclerView;

        sendButton.setVisibility(View.VISIBLE);
        extraButton.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        messageList.setLayoutManager(layoutManager);
        messageAdapter = new ChatgptMessageAdapter(messages, mContext);
        messageAdapter.setListener(this);
        messageList.setAdapter(messageAdapter);

        binding.historyList.setLayoutManager(new LinearLayoutManager(mContext));
        conversationAdapter = new ConversationAdapter();
        binding.historyList.setAdapter(conversationAdapter);

        showWelcome();

        binding.btnHistory.setOnClickListener(v -> toggleHistoryPanel());
        binding.btnNewChat.setOnClickListener(v -> startNewConversation());
        binding.btnPickImage.setOnClickListener(this::showAttachMenu);
        binding.attachRemove.setOnClickListener(v -> clearImage());
        binding.btnMode.setOnClickListener(this::onModeButtonClick);
        binding.modeChip.setOnClickListener(v -> setMode(null));
        binding.tvPrompt1.setOnClickListener(v -> fillInput("主角一曲白狐感动一只千年白狐妖精"));
        binding.tvPrompt2.setOnClickListener(v -> fillInput("帮我推荐几本主角智商在线的无限流小说"));
        binding.tvPrompt3.setOnClickListener(v -> fillInput("怎么换源？怎么导入书源？"));
        binding.tvPrompt4.setOnClickListener(v -> fillInput("推荐几本轻松搞笑的修仙小说"));
        // If this instance was recreated while the camera app was in front, the capture target is
        // restored from the static copy.
        if (pendingCameraUri != null) {
            cameraUri = pendingCameraUri;
        }
        // Applies the media preference right away: it hides the attach button, and drops any
        // attachment or video mode when the preference is off.
        refreshModeUi();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = input.getText().toString();
                // Empty input, or a request already in flight, makes the tap a no-op.
                if (AppTextUtils.isEmpty(question)) return;
                if (busy) return;
                refreshModeUi();
                if (binding.llAiQuickPrompts != null) {
                    binding.llAiQuickPrompts.setVisibility(View.GONE);
                }
                ChatgptMessage question_chat = new ChatgptMessage(question, ChatgptMessage.TYPE_SENT);
                messages.add(question_chat);

                // The attachment is copied into a local before clearImage nulls the field, so the
                // request still carries it.
                String pending_image_data = imageData;
                // An image bubble follows the question only when both the data and its Uri are
                // present.
                if (pending_image_data != null && imageUri != null) {
                    List<String> img_list = new ArrayList<>();
                    img_list.add(imageUri.toString());
                    ChatgptMessage img_msg = ChatgptMessage.images(img_list);
                    messages.add(img_msg);
                }

                messageAdapter.notifyDataSetChanged();
                messageList.scrollToPosition(messages.size() - 1);
                input.setText("");
                clearImage();
                // The current mode is sent as it stands. The mode is not reset after sending, so
                // follow-up questions use the same mode.
                sendMessage(question, v, pending_image_data, mode);
            }
        });

        // The keyboard's send action reuses the button's handler, so both paths go through the
        // same checks.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendButton.performClick();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The media preference is read again whenever the fragment becomes visible, because the
        // setting may have changed while it was hidden.
        if (!hidden) {
            refreshModeUi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same re-check runs on resume.
        refreshModeUi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RequestCode.CAMERA_PERMISSION) {
            return;
        }
        // On grant, the camera opens immediately without a second tap.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
            return;
        }
        // After a denial, a false rationale result means the system will no longer show the
        // prompt. In that case the user is pointed to the system settings instead.
        boolean denied_forever = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
        if (denied_forever) {
            Toast.makeText(mContext, "相机权限已被禁止，请在系统设置-应用-权限中开启相机后再拍照", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go on. The gallery supplies its Uri in the intent data; the
        // camera writes to the Uri passed earlier.
        if (resultCode != Activity.RESULT_OK) return;
        Uri uri = null;
        if (requestCode == RequestCode.TAKE_PHOTO) {
            // The capture Uri is single-use, so both the field and the static copy are cleared.
            uri = cameraUri;
            cameraUri = null;
            pendingCameraUri = null;
        } else if (requestCode == RequestCode.PICK_GALLERY && data != null) {
            uri = data.getData();
        }
        if (uri == null) return;
        Context appContext = mContext.getApplicationContext();
        final Uri finalUri = uri;
        // Decoding and compression run on a plain thread that gets only the application context.
        // The result returns to the main thread through mainHandler.
        new Thread(() -> loadImageAsync(appContext, finalUri)).start();
    }

    /**
     * Puts a quick prompt into the input with the cursor at the end. It does not send anything.
     */
    private void fillInput(String text) {
        if (input == null || text == null) {
            return;
        }
        input.setText(text);
        input.setSelection(text.length());
        input.requestFocus();
    }

    private void onImageReady(@Nullable String dataUri, Uri sourceUri) {
        // The view may be gone by the time compression finishes, so this returns early when
        // binding is null.
        if (binding == null) {
            return;
        }
        // A null data URI means decoding failed. The earlier attachment, if any, is left
        // unchanged.
        if (dataUri == null) {
            Toast.makeText(mContext, "\u56fe\u7247\u8bfb\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
            return;
        }
        imageData = dataUri;
        imageUri = sourceUri;
        binding.attachPanel.setVisibility(View.VISIBLE);
        Glide.with(binding.attachPreview).load(sourceUri).into(binding.attachPreview);
        updateInputHint();
    }

    private void loadImageAsync(Context context, Uri uri) {
        String data = compressImageToDataUri(context, uri);
        // Posting back keeps onImageReady, which touches views and the attachment fields, on the
        // main thread.
        mainHandler.post(() -> onImageReady(data, uri));
    }

    // Downsamples the picked image to at most 1536px on the longest side and returns it as a JPEG data URI.
    @Nullable
    private static String compressImageToDataUri(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass decodes only the dimensions, so no pixel memory is allocated. A
            // second stream is opened below because this one has been consumed.
            bounds.inJustDecodeBounds = true;
            try (InputStream in1 = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in1, null, bounds);
            }
            // Non-positive bounds mean the stream could not be read as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int max_side = 1536;
            int sample = 1;
            // Finds the largest power-of-two sample that keeps the longest side at 1536 or more.
            // For a 4000x3000 photo, 4000/2=2000 passes, so sample becomes 2. Then 4000/4=1000
            // fails, so the decode comes out near 2000x1500.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= max_side) {
                sample *= 2;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in2 = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in2, null, opts);
            }
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int longest = Math.max(w, h);
            // The sampled bitmap can still exceed the limit, so it is scaled exactly. A 2000x1500
            // bitmap gets scale 0.768 and becomes 1536x1152. Each side is kept at no less than 1
            // pixel.
            if (longest > max_side) {
                float scale = max_side / (float) longest;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(w * scale)),
                        Math.max(1, Math.round(h * scale)), true);
                // createScaledBitmap can return the same object, so the source is recycled only
                // when a new bitmap was made.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is encoded as JPEG at quality 88. NO_WRAP keeps the base64 on one line so
            // it fits inside a JSON string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 88, out);
            bitmap.recycle();
            String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            return "data:image/jpeg;base64," + base64;
        } catch (Exception ignored) {
            return null;
        } catch (OutOfMemoryError oom) {
            return null;
        }
    }

    private boolean isAiMediaEnabled() {
        // Media features count as off when the preference has never been set.
        return SpUtils.getInstance().getBooleanPref("AI_MEDIA_ENABLED", false);
    }

    private void onModeButtonClick(View v) {
        // With media off, the button just toggles image mode. With media on, a popup offers image
        // and video, plus a cancel item while a mode is active.
        if (!isAiMediaEnabled()) {
            refreshModeUi();
            setMode("image".equals(mode) ? null : "image");
            return;
        }
        PopupMenu popup = new PopupMenu(mContext, v);
        popup.getMenu().add(0, 1, 0, "生成图片");
        popup.getMenu().add(0, 2, 1, "生成视频");
        if (mode != null) {
            popup.getMenu().add(0, 3, 2, "取消当前模式");
        }
        popup.setOnMenuItemClickListener(this::onModeMenuClick);
        popup.show();
    }

    private void refreshModeUi() {
        // Returns early when no views exist.
        if (binding == null) {
            return;
        }
        boolean media_on = isAiMediaEnabled();
        binding.btnPickImage.setVisibility(media_on ? View.VISIBLE : View.GONE);
        // With media off, the attach button is hidden, any attachment is dropped and video mode is
        // cancelled. Image mode is kept.
        if (!media_on) {
            if (imageData != null || imageUri != null) {
                clearImage();
            }
            if ("video".equals(mode)) {
                setMode(null);
            }
        }
    }

    private boolean onModeMenuClick(MenuItem item) {
        // Any id other than 1 or 2, which means the cancel item, clears the mode.
        if (item.getItemId() == 1) {
            setMode("image");
        } else if (item.getItemId() == 2) {
            setMode("video");
        } else {
            setMode(null);
        }
        return true;
    }

    private void setMode(@Nullable String next_mode) {
        // The chip shows only for image or video mode, and tapping the chip clears the mode.
        mode = next_mode;
        if ("video".equals(mode)) {
            binding.modeChip.setText("生成视频  \u00D7");
            binding.modeChip.setVisibility(View.VISIBLE);
        } else if ("image".equals(mode)) {
            binding.modeChip.setText("生成图片  \u00D7");
            binding.modeChip.setVisibility(View.VISIBLE);
        } else {
            binding.modeChip.setVisibility(View.GONE);
        }
        updateInputHint();
    }

    private void updateInputHint() {
        // The hint depends on the mode and on whether an image is attached. attachHint is
        // rewritten in every branch except plain chat without an image, and its panel is visible
        // only while an image is attached.
        boolean has_image = imageData != null;
        if ("video".equals(mode)) {
            input.setHint(has_image ? "描述这张图要怎么动起来（约 10 秒）" : "描述想生成的视频（约 10 秒）");
            binding.attachHint.setText("已附带图片，将据此生成约 10 秒视频");
        } else if ("image".equals(mode)) {
            input.setHint(has_image ? "描述要怎么修改这张图片" : "描述想生成的图片");
            binding.attachHint.setText("已附带图片，将按要求修改");
        } else if (has_image) {
            input.setHint("描述要怎么修改这张图片");
            binding.attachHint.setText("已附带图片，输入修改说明后发送");
        } else {
            input.setHint("随便问点什么");
        }
    }

    private void showUploadingHint() {
        // Each show*Hint first nulls pendingMessage to start a fresh placeholder bubble, then
        // schedules later texts that overwrite the same bubble. Those later steps check busy, so
        // they do nothing once a reply or error has cleared it.
        pendingMessage = null;
        showReply("正在上传图片…");
        mainHandler.postDelayed(this::showEditingHint, 800);
    }

    private void showEditingHint() {
        // Skipped if the reply already arrived within 800 ms.
        if (!busy) {
            return;
        }
        showReply("正在编辑图片…一般需要 1 分钟左右");
    }

    private void showDrawingHint() {
        pendingMessage = null;
        showReply("正在理解你要画的内容…");
        mainHandler.postDelayed(this::showGeneratingHint, 800);
    }

    private void showGeneratingHint() {
        if (!busy) {
            return;
        }
        showReply("正在生成图片…");
    }

    private void showAnsweringHint() {
        pendingMessage = null;
        showReply("正在理解你的问题…");
        // Two staged updates follow, at 0.7 s and 1.8 s after the first text.
        mainHandler.postDelayed(this::showSearchingHint, 700);
        mainHandler.postDelayed(this::showOrganizingHint, 1800);
    }

    private void showSearchingHint() {
        if (!busy) {
            return;
        }
        showReply("正在查找相关说明…");
    }

    private void showOrganizingHint() {
        if (!busy) {
            return;
        }
        showReply("正在组织回答…");
    }

    private void removePendingMessage() {
        // Removes the placeholder so the real reply goes in as a new bubble at the end. An index
        // of -1 means the bubble is already gone, so nothing is notified.
        if (pendingMessage == null) {
            return;
        }
        int index = messages.indexOf(pendingMessage);
        pendingMessage = null;
        if (index >= 0) {
            messages.remove(index);
            messageAdapter.notifyItemRemoved(index);
        }
    }

    private void showAttachMenu(View v) {
        // The attach menu is ignored while a request is running.
        if (busy) {
            return;
        }
        PopupMenu popup = new PopupMenu(mContext, v);
        popup.getMenu().add(0, 1, 0, "相册");
        popup.getMenu().add(0, 2, 1, "拍照");
        popup.setOnMenuItemClickListener(this::onAttachMenuClick);
        popup.show();
    }

    private boolean onAttachMenuClick(MenuItem item) {
        // Id 1 opens the gallery. Anything else goes through the camera permission check.
        if (item.getItemId() == 1) {
            pickImageFromGallery();
        } else {
            requestCameraPermission();
        }
        return true;
    }

    private void requestCameraPermission() {
        // If the permission is already held, the camera launches at once. Otherwise the outcome
        // arrives in onRequestPermissionsResult, which launches the camera on grant.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    RequestCode.CAMERA_PERMISSION);
            return;
        }
        launchCamera();
    }

    private void pickImageFromGallery() {
        if (busy) {
            return;
        }
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
        // compressImageToDataUri reads twice.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择要编辑的图片"),
                    RequestCode.PICK_GALLERY);
        } catch (Exception e) {
            Toast.makeText(mContext, "无法打开相册", Toast.LENGTH_SHORT).show();
        }
    }

    private void launchCamera() {
        try {
            // Creates a timestamped file under the app's external pictures folder and gives the
            // camera app its FileProvider Uri with read and write grants.
            File dir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ai_camera");
            // A failed mkdirs is turned into an IOException, so the generic catch shows the error
            // toast.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("mkdir failed");
            }
            // Photos older than a day are pruned before each new capture, so the folder does not
            // keep growing.
            clearOldPhotos(dir);
            File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            // getUriForFile throws when the authority or path is not configured for the provider.
            // That exception lands in the generic catch.
            Uri uri = FileProvider.getUriForFile(mContext,
                    "com.teldalio.weyue.FileProvider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The Uri is stored in both the field and the static copy before the camera starts,
            // because onActivityResult reads it back.
            cameraUri = uri;
            pendingCameraUri = uri;
            startActivityForResult(intent, RequestCode.TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可用的相机应用", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mContext, "无法打开相机：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Deletes captured photos older than one day.
    private static void clearOldPhotos(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // 24*60*60*1000 is 86,400,000 ms. The long literal keeps the arithmetic in long.
        long cutoff = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        for (File f : files) {
            if (f.lastModified() < cutoff) {
                f.delete();
            }
        }
    }

    /**
     * Also resets the hint text. The binding check lets it run when views do not exist.
     */
    private void clearImage() {
        imageData = null;
        imageUri = null;
        if (binding != null) {
            binding.attachPanel.setVisibility(View.GONE);
            updateInputHint();
        }
    }

    private void toggleHistoryPanel() {
        // Each time the panel opens, the list is fetched again from the server.
        if (binding.historyPanel.getVisibility() == View.VISIBLE) {
            binding.historyPanel.setVisibility(View.GONE);
            return;
        }
        binding.historyPanel.setVisibility(View.VISIBLE);
        loadConversations();
    }

    private void startNewConversation() {
        // Clearing the id makes the next send start a new conversation on the server.
        conversationId = null;
        binding.historyPanel.setVisibility(View.GONE);
        showWelcome();
    }

    private void showWelcome() {
        // Resets the list to a single greeting bubble. pendingMessage is nulled before the
        // greeting so it gets its own bubble, and again after so no later reply overwrites it.
        messages.clear();
        messageAdapter.notifyDataSetChanged();
        pendingMessage = null;
        showReply("你好，我可以聊天、回答使用问题，也可以帮你找书。\n"
                + "例如：怎么换源？或者：主角一曲白狐感动一只千年白狐妖精");
        pendingMessage = null;
        if (binding != null && binding.llAiQuickPrompts != null) {
            binding.llAiQuickPrompts.setVisibility(View.VISIBLE);
        }
    }

    private void sendMessage(String question, View v, @Nullable String pending_image_data, @Nullable String send_mode) {
        // Sets busy, shows a placeholder chosen by the kind of request, then posts the question to
        // the agent chat endpoint. Either handleChatReply or showError runs afterwards on the main
        // thread, and each clears busy.
        boolean video_mode = "video".equals(send_mode);
        if (AppTextUtils.isEmpty(question) || busy) {
            return;
        }
        busy = true;
        sendButton.setEnabled(false);
        sendButton.setText("处理中…");
        // Priority order: video mode wins over an attachment, an attachment over image mode, and
        // image mode or image-like wording over plain answering.
        if (video_mode) {
            pendingMessage = null;
            showReply("正在提交视频生成任务…");
        } else if (pending_image_data != null) {
            showUploadingHint();
        } else if ("image".equals(send_mode) || looksLikeImageRequest(question)) {
            showDrawingHint();
        } else {
            showAnsweringHint();
        }
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        try {
            JSONObject json = new JSONObject();
            json.put("query", question);
            // The user key is the stored username, or "guest" when none is stored.
            json.put("user_key", currentUserKey());
            if (pending_image_data != null) {
                json.put("image", pending_image_data);
            }
            if (send_mode != null) {
                json.put("mode", send_mode);
            }
            if (!AppTextUtils.isEmpty(conversationId)) {
                json.put("conversation_id", conversationId);
            }
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            Request request = new Request.Builder()
                    .url(baseUrl() + "/api/agent/chat")
                    .addHeader("Authorization", SpUtils.getInstance().getStringPref("access_token", ""))
                    .post(body)
                    .build();
            ensureHttpClient();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures report through showError, which also re-enables the send
                    // button.
                    mainHandler.post(() -> showError("助手暂时不可用：" + e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response on every path, including the early
                    // return.
                    try (response) {
                        // A missing body reads as an empty string, which then fails JSON parsing
                        // and is reported as a parse error.
                        String text = response.body() == null ? "" : response.body().string();
                        if (!response.isSuccessful()) {
                            mainHandler.post(() -> showError("助手返回错误（" + response.code() + "）", null));
                            return;
                        }
                        // Parsing happens on the network thread; only the UI update is posted.
                        JSONObject result = new JSONObject(text);
                        mainHandler.post(() -> handleChatReply(question, result));
                    } catch (Exception e) {
                        mainHandler.post(() -> showError("助手结果解析失败：" + e.getMessage(), null));
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers failures while building the request. It already runs on the main
            // thread, so it calls showError directly.
            showError("助手请求创建失败：" + e.getMessage(), null);
        }
    }

    private void handleChatReply(String question, JSONObject result) {
        // Clears busy, replaces the placeholder with the reply text, then appends in order: an
        // image bubble, a video status bubble that starts polling, and a book list. Each is added
        // only when present.
        busy = false;
        sendButton.setEnabled(true);
        sendButton.setText("发送");
        removePendingMessage();
        // The current id is the fallback, so the conversation continues when the server omits
        // conversation_id.
        conversationId = result.optString("conversation_id", conversationId);
        String reply = result.optString("reply", "我暂时没能生成回答。");
        showReply(reply);
        // Sealing the reply bubble keeps later showReply calls from overwriting it.
        pendingMessage = null;

        List<String> images = parseImageUrls(result.optJSONArray("images"));
        if (!images.isEmpty()) {
            messages.add(ChatgptMessage.images(images));
            messageAdapter.notifyItemInserted(messages.size() - 1);
            messageList.scrollToPosition(messages.size() - 1);
        }

        JSONObject video_task = result.optJSONObject("video_task");
        if (video_task != null && !AppTextUtils.isEmpty(video_task.optString("id"))) {
            ChatgptMessage status = new ChatgptMessage("视频生成中… 0%", ChatgptMessage.TYPE_RECEIVED);
            messages.add(status);
            messageAdapter.notifyItemInserted(messages.size() - 1);
            messageList.scrollToPosition(messages.size() - 1);
            // Polling starts now and keeps this start time for the whole task. It updates the
            // status bubble in place.
            pollVideoTask(video_task.optString("id"), status, System.currentTimeMillis());
        }

        List<ChatgptMessage.AiBookCandidate> list = parseBookCandidates(result.optJSONArray("candidates"));
        if (!list.isEmpty()) {
            // The list is marked expandable when the server returned at least 10 books.
            ChatgptMessage msg_book = ChatgptMessage.books(question, list, list.size() >= 10);
            String qt = result.optString("query_type", "hybrid");
            // query_type is stored on the message so a later loadMoreBooks asks for the same kind
            // of search. A blank or missing value becomes "hybrid".
            msg_book.setQueryType(qt == null || qt.trim().isEmpty() ? "hybrid" : qt);
            messages.add(msg_book);
            messageAdapter.notifyItemInserted(messages.size() - 1);
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    private void loadConversations() {
        // Fetches the history list for the current user key. Failures and non-success responses
        // are ignored, and the old list stays.
        Request request = new Request.Builder()
                .url(baseUrl() + "/api/agent/conversations?user_key="
                        + Uri.encode(currentUserKey()))
                .get()
                .build();
        ensureHttpClient();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    JSONArray array = new JSONArray(response.body().string());
                    // The body is parsed on the network thread, but the shared list is replaced
                    // only inside the posted task, because ConversationAdapter reads it on the
                    // main thread.
                    mainHandler.post(() -> {
                        conversations.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null) {
                                conversations.add(item);
                            }
                        }
                        if (conversationAdapter != null) {
                            conversationAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void loadConversationMessages(String id) {
        // The id goes into the path as given; only the user key is encoded. Only a parse error
        // shows a toast; network failure or a non-success status is ignored.
        Request request = new Request.Builder()
                .url(baseUrl() + "/api/agent/conversations/" + id + "/messages?user_key="
                        + Uri.encode(currentUserKey()))
                .get()
                .build();
        ensureHttpClient();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    JSONArray array = new JSONArray(response.body().string());
                    mainHandler.post(() -> restoreConversation(id, array));
                } catch (Exception e) {
                    mainHandler.post(() -> {
                        if (binding != null) {
                            Toast.makeText(mContext, "对话记录读取失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void restoreConversation(String id, JSONArray array) {
        // Rebuilds the list from stored turns. The role "user" becomes a sent bubble and every
        // other role a received bubble, each followed by an image bubble when images exist. Turns
        // that are not from the user and have candidates add a book list, which is never
        // expandable here.
        conversationId = id;
        messages.clear();
        pendingMessage = null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String role = item.optString("role");
            String content = item.optString("content");
            if ("user".equals(role)) {
                messages.add(new ChatgptMessage(content, ChatgptMessage.TYPE_SENT));
                List<String> ui = parseImageUrls(item.optJSONArray("images"));
                if (!ui.isEmpty()) {
                    messages.add(ChatgptMessage.images(ui));
                }
            } else {
                messages.add(new ChatgptMessage(content, ChatgptMessage.TYPE_RECEIVED));
                List<String> ai = parseImageUrls(item.optJSONArray("images"));
                if (!ai.isEmpty()) {
                    messages.add(ChatgptMessage.images(ai));
                }
                List<ChatgptMessage.AiBookCandidate> candidates =
                        parseBookCandidates(item.optJSONArray("candidates"));
                if (!candidates.isEmpty()) {
                    messages.add(ChatgptMessage.books(
                            content, candidates, false));
                }
            }
        }
        // An empty or unusable history falls back to the greeting.
        if (messages.isEmpty()) {
            showWelcome();
        } else {
            if (binding != null && binding.llAiQuickPrompts != null) {
                binding.llAiQuickPrompts.setVisibility(View.GONE);
            }
            messageAdapter.notifyDataSetChanged();
            messageList.scrollToPosition(messages.size() - 1);
        }
        // The panel is closed after every restore.
        binding.historyPanel.setVisibility(View.GONE);
    }

    // Relative paths from the server are resolved against the service base URL.
    private List<String> parseImageUrls(@Nullable JSONArray array) {
        List<String> urls = new ArrayList<>();
        if (array == null) {
            return urls;
        }
        for (int i = 0; i < array.length(); i++) {
            // Missing or empty entries are skipped. A path starting with a slash, such as
            // "/x.png", is prefixed with baseUrl(); absolute URLs pass through unchanged.
            String url = array.optString(i, "");
            if (!AppTextUtils.isEmpty(url)) {
                if (url.startsWith("/")) {
                    url = baseUrl() + url;
                }
                urls.add(url);
            }
        }
        return urls;
    }

    private List<ChatgptMessage.AiBookCandidate> parseBookCandidates(@Nullable JSONArray array) {
        // Non-object entries are skipped. Missing fields default to 0 and empty strings, so a
        // candidate can carry book id 0.
        List<ChatgptMessage.AiBookCandidate> candidates = new ArrayList<>();
        if (array == null) {
            return candidates;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                candidates.add(new ChatgptMessage.AiBookCandidate(
                        item.optLong("book_id", 0),
                        item.optString("title", ""),
                        item.optString("author", "")));
            }
        }
        return candidates;
    }

    // Polls the video task every 4 seconds and gives up after 15 minutes.
    private void pollVideoTask(String taskId, ChatgptMessage pendingMessage, long start) {
        // The pendingMessage parameter shadows the field: it is the status bubble created in
        // handleChatReply. The chain also ends once the view is gone.
        if (binding == null) {
            return;
        }
        // The limit is 15*60*1000 = 900,000 ms measured from the first poll. After that, the
        // bubble gets the timeout text and polling stops.
        if (System.currentTimeMillis() - start > 15 * 60 * 1000L) {
            showReply(pendingMessage,
                    "视频生成超时，可稍后在「历史」里查看结果。");
            return;
        }
        Request request = new Request.Builder()
                .url(baseUrl() + "/api/agent/video-tasks/" + Uri.encode(taskId))
                .get()
                .build();
        ensureHttpClient();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                schedule(taskId, pendingMessage, start);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    // A 404 stops polling for good. Other non-success codes, network errors and
                    // parse errors retry after 4 seconds.
                    if (response.code() == 404) {
                        mainHandler.post(() -> showReply(pendingMessage,
                                "视频任务不存在或已过期。"));
                        return;
                    }
                    if (!response.isSuccessful() || response.body() == null) {
                        schedule(taskId, pendingMessage, start);
                        return;
                    }
                    JSONObject task = new JSONObject(response.body().string());
                    mainHandler.post(() -> handleVideoTaskStatus(
                            taskId, task, pendingMessage, start));
                } catch (Exception ignored) {
                    schedule(taskId, pendingMessage, start);
                }
            }
        });
    }

    private void schedule(String taskId, ChatgptMessage pendingMessage, long start) {
        // This is the retry path used from network callbacks. Posting through mainHandler puts the
        // next poll back on the main thread.
        mainHandler.postDelayed(() -> pollVideoTask(taskId, pendingMessage, start), 4000);
    }

    private void handleVideoTaskStatus(String taskId, JSONObject task,
                                       ChatgptMessage pendingMessage, long start) {
        // "done" with a video_url puts the video bubble under the status bubble, and "failed"
        // shows the server error. Any other status, including "done" without a URL, updates the
        // progress text and polls again.
        String status = task.optString("status", "pending");
        if ("done".equals(status) && !AppTextUtils.isEmpty(task.optString("video_url"))) {
            showReply(pendingMessage, "视频已生成。");
            JSONArray urls = new JSONArray();
            urls.put(task.optString("video_url"));
            // The video URL goes through parseImageUrls so a relative path is resolved against the
            // base URL.
            List<String> images = parseImageUrls(urls);
            int idx = messages.indexOf(pendingMessage);
            ChatgptMessage imageMessage = ChatgptMessage.images(images);
            // Inserting at idx+1 keeps the video next to its status bubble even if messages were
            // added after it. If the status bubble is gone, the video goes at the end.
            if (idx >= 0) {
                messages.add(idx + 1, imageMessage);
                messageAdapter.notifyItemInserted(idx + 1);
            } else {
                messages.add(imageMessage);
                messageAdapter.notifyItemInserted(messages.size() - 1);
            }
            messageList.scrollToPosition(messages.indexOf(imageMessage));
            return;
        }
        if ("failed".equals(status)) {
            String error = task.optString("error", "");
            showReply(pendingMessage,
                    AppTextUtils.isEmpty(error) || "null".equals(error) ? "视频没有生成成功。" : error);
            return;
        }
        // Progress is clamped to 0..99, so 120 shows as 99 and -5 as 0. The bubble never shows
        // 100% before the task is done.
        int progress = Math.max(0, Math.min(99, task.optInt("progress", 0)));
        // Elapsed whole seconds since the first poll; 65,400 ms shows as 65.
        long sec = (System.currentTimeMillis() - start) / 1000;
        showReply(pendingMessage, "视频生成中… " + progress + "%（已等待 " + sec + " 秒）");
        mainHandler.postDelayed(() -> pollVideoTask(taskId, pendingMessage, start), 4000);
    }

    private void handleBookSearchResult(String question, JSONArray candidates_json,
                                        int limit, @Nullable ChatgptMessage target_chat) {
        busy = false;
        sendButton.setEnabled(true);
        sendButton.setText("发送");
        List<ChatgptMessage.AiBookCandidate> candidates =
                parseBookCandidates(candidates_json);
        if (target_chat == null) {
            removePendingMessage();
            if (candidates.isEmpty()) {
                showReply("没有找到相关书籍。");
                pendingMessage = null;
                return;
            }
            // Only the first 10 are shown. With 12 results and limit 10, first holds 10 books and
            // expandable is true; with 8 results, expandable is false.
            List<ChatgptMessage.AiBookCandidate> first = candidates.size() > 10
                    ? candidates.subList(0, 10)
                    : candidates;
            boolean expandable = candidates.size() >= limit
                    && first.size() >= 10
                    && first.size() < 50;
            ChatgptMessage chat = ChatgptMessage.books(
                    question, new ArrayList<>(first), expandable);
            chat.setQueryType("hybrid");
            messages.add(chat);
            messageAdapter.notifyItemInserted(messages.size() - 1);
            messageList.scrollToPosition(messages.size() - 1);
            return;
        }
        // old_count is the position the first appended book will take, and the scroll uses it.
        int old_count = target_chat.getBooks().size();
        target_chat.setMoreLoading(false);
        int appended = appendBooks(target_chat, candidates);
        // More can be loaded only if a full batch came back and the list is below the 50-book cap.
        // Appending 10 to reach 30 keeps it open; appending 5 with limit 5 to reach 50 closes it.
        target_chat.setHasMore(appended >= limit
                && target_chat.getBooks().size() < 50);
        int index = messages.indexOf(target_chat);
        if (index >= 0) {
            // When nothing new was added, -1 keeps the current scroll position instead of jumping.
            scrollToMessage(index, appended <= 0 ? -1 : old_count);
        }
    }

    // Shows text in the current placeholder reply, creating it if there is none.
    private void showReply(String text) {
        if (pendingMessage == null) {
            pendingMessage = new ChatgptMessage(text, ChatgptMessage.TYPE_RECEIVED);
            messages.add(pendingMessage);
            messageAdapter.notifyItemInserted(messages.size() - 1);
        } else {
            pendingMessage.setContent(text);
            messageAdapter.notifyItemChanged(messages.indexOf(pendingMessage));
        }
        // Always scrolls to the last item, even when the updated bubble is not the last one.
        messageList.scrollToPosition(messages.size() - 1);
    }

    private void showReply(ChatgptMessage message, String text) {
        // Updates one given bubble without touching pendingMessage. Video polling uses it because
        // its status bubble is separate from the placeholder.
        if (binding == null) {
            return;
        }
        message.setContent(text);
        int index = messages.indexOf(message);
        if (index >= 0) {
            messageAdapter.notifyItemChanged(index);
        }
    }

    private void showError(String text, @Nullable ChatgptMessage target_chat) {
        // Clears busy and shows the error as a new, sealed bubble. Without a target, the
        // placeholder is removed first. With a target, the list's loading state is cleared and
        // redrawn, and the error goes at the end.
        busy = false;
        sendButton.setEnabled(true);
        sendButton.setText("发送");
        if (target_chat == null) {
            removePendingMessage();
            showReply(text);
            pendingMessage = null;
        } else {
            target_chat.setMoreLoading(false);
            int index = messages.indexOf(target_chat);
            if (index >= 0) {
                messageAdapter.notifyItemChanged(index);
            }
            showReply(text);
            pendingMessage = null;
        }
    }

    private void ensureHttpClient() {
        // Built once and then reused. If loadMoreBooks created the client first, its 90-second
        // read timeout also applies to chat and polling requests.
        if (httpClient != null) {
            return;
        }
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    private String baseUrl() {
        String search_url = bookSearchUrl();
        String suffix = "/api/book-search";
        if (search_url.endsWith(suffix)) {
            return search_url.substring(0, search_url.length() - suffix.length());
        }
        return search_url;
    }

    private String bookSearchUrl() {
        String raw = SpUtils.getInstance().getStringPref("book_search_url", "");
        if (AppTextUtils.isEmpty(raw)) {
            raw = SpUtils.getInstance().getStringPref("chatgpt_url", "203.0.113.10:8000");
        }
        raw = raw.trim();
        if (!raw.startsWith("http://") && !raw.startsWith("https://")) {
            raw = "http://" + raw;
        }
        // Trailing slashes are removed first, so the suffix check works and the join does not
        // produce a double slash.
        raw = raw.replaceAll("/+$", "");
        if (!raw.endsWith("/api/book-search")) {
            raw += "/api/book-search";
        }
        return raw;
    }

    private boolean looksLikeImageRequest(String question) {
        // A plain substring match against fixed drawing phrases. It only chooses the placeholder
        // text; the request still carries the mode exactly as sent.
        if (AppTextUtils.isEmpty(question)) {
            return false;
        }
        String[] markers = {"画一张", "画一个", "画一幅", "画张", "帮我画", "给我画",
                "生成图片", "生成一张", "生图", "出一张图"};
        for (String marker : markers) {
            if (question.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An inner class, so it reads the fragment's conversations list directly. Rows are plain
     * TextViews built in code, and a tap loads that conversation's messages.
     */
    private class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationHolder> {
        @Override
        public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // setPadding takes pixels, while setTextSize(float) takes sp.
            view.setPadding(12, 28, 12, 28);
            view.setTextColor(0xFF1F2430);
            view.setTextSize(15);
            return new ConversationHolder(view);
        }

        @Override
        public void onBindViewHolder(ConversationHolder holder, int position) {
            JSONObject item = conversations.get(position);
            holder.titleView.setText(item.optString("title", "对话"));
            // The listener is reset on every bind, so a recycled row always opens the conversation
            // it currently shows.
            holder.itemView.setOnClickListener(v -> {
                loadConversationMessages(item.optString("id"));
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }

        class ConversationHolder extends RecyclerView.ViewHolder {
            final TextView titleView;

            ConversationHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView;
            }
        }
    }

    @Override
    public void loadMore(ChatgptMessage message) {
        // Adapter callback for expanding a book list. It is ignored for a null message, while
        // busy, or when the list has no more.
        if (message == null || busy || !message.isHasMore()) {
            return;
        }
        loadMoreBooks(message.getQuery(), sendButton, message);
    }

    @Override
    public void onBookSelected(long id) {
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        // The detail screen receives the id as a string extra under "bookid".
        intent.putExtra("bookid", String.valueOf(id));
        startActivity(intent);
    }

    // Fetches up to 10 more books (50 in total), excluding the ones already shown.
    private void loadMoreBooks(String question, View view, @Nullable ChatgptMessage target_chat) {
        if (AppTextUtils.isEmpty(question) || busy) {
            return;
        }
        int loaded_count = target_chat == null ? 0 : target_chat.getBooks().size();
        // At the 50-book cap, the message is marked exhausted and redrawn without sending a
        // request.
        if (target_chat != null && loaded_count >= 50) {
            target_chat.setHasMore(false);
            messageAdapter.notifyItemChanged(messages.indexOf(target_chat));
            return;
        }
        // With a target, the batch is 50 minus what is already loaded, capped at 10; for example,
        // 45 loaded gives 5. Without a target the expression is always 10.
        int batch_size = target_chat == null
                ? Math.min(10, 50)
                : Math.min(10, 50 - loaded_count);
        busy = true;
        sendButton.setEnabled(false);
        sendButton.setText("处理中…");
        if (target_chat == null) {
            showAnsweringHint();
        } else {
            // The target's loading flag is set and the list keeps its scroll position while the
            // message redraws.
            target_chat.setMoreLoading(true);
            scrollToMessage(messages.indexOf(target_chat), -1);
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("query", question);
            json.put("limit", batch_size);
            json.put("skip_agent", true);
            String stored_query_type = target_chat == null
                    ? ""
                    : target_chat.getQueryType();
            if (stored_query_type == null || stored_query_type.trim().isEmpty()) {
                stored_query_type = "hybrid";
            }
            // The search type is taken from the target message; it falls back to "hybrid" when
            // absent or blank.
            json.put("query_type", stored_query_type.trim());
            // Ids already shown are sent so the server can leave them out. Ids of 0 or below are
            // not sent.
            JSONArray exclude_book_ids = new JSONArray();
            if (target_chat != null) {
                for (ChatgptMessage.AiBookCandidate item : target_chat.getBooks()) {
                    if (item.bookId > 0) {
                        exclude_book_ids.put(item.bookId);
                    }
                }
            }
            json.put("exclude_book_ids", exclude_book_ids);
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json.toString());
            Request request = new Request.Builder()
                    .url(bookSearchUrl())
                    .addHeader("Authorization", SpUtils.getInstance().getStringPref("access_token", ""))
                    .post(body)
                    .build();
            // Creates the client with a 90-second read timeout only if nothing has created it yet.
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(90, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();
            }
            // The requested batch size becomes the limit that handleBookSearchResult uses to
            // decide whether more remain.
            int final_limit = batch_size;
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Errors are routed with the target, so an expanding list leaves its loading
                    // state.
                    mainHandler.post(() -> showError("找书服务暂时不可用：" + e.getMessage(), target_chat));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (response) {
                        String text = response.body() == null ? "" : response.body().string();
                        if (!response.isSuccessful()) {
                            String error = "找书服务返回错误（" + response.code() + "）";
                            mainHandler.post(() -> showError(error, target_chat));
                            return;
                        }
                        JSONObject result = new JSONObject(text);
                        JSONArray candidates = result.optJSONArray("candidates");
                        mainHandler.post(() -> handleBookSearchResult(
                                question, candidates, final_limit, target_chat));
                    } catch (Exception e) {
                        mainHandler.post(() -> showError("找书结果解析失败：" + e.getMessage(), target_chat));
                    }
                }
            });
        } catch (Exception e) {
            showError("找书请求创建失败：" + e.getMessage(), target_chat);
        }
    }

    // Appends at most 10 candidates whose ids are not already present; returns how many were added.
    private int appendBooks(ChatgptMessage target_chat,
                            List<ChatgptMessage.AiBookCandidate> candidates) {
        // Collects the ids already in the list first, so books shown before are not added again.
        Set<Long> existing_ids = new HashSet<>();
        for (ChatgptMessage.AiBookCandidate item : target_chat.getBooks()) {
            existing_ids.add(item.bookId);
        }
        int appended = 0;
        for (ChatgptMessage.AiBookCandidate item : candidates) {
            // Set.add returns false for an id already present, so duplicates within the new batch
            // are skipped too. Ids of 0 or below bypass the check and are always appended.
            if (item.bookId > 0 && !existing_ids.add(item.bookId)) {
                continue;
            }
            target_chat.getBooks().add(item);
            appended += 1;
            if (appended >= 10) {
                break;
            }
        }
        return appended;
    }

    // Refreshes a message and then either scrolls to a book inside it or restores the previous scroll position.
    private void scrollToMessage(int index, int target_book_index) {
        if (index < 0) {
            return;
        }
        LinearLayoutManager layout_manager = (LinearLayoutManager) messageList.getLayoutManager();
        // The first visible row and its top offset are recorded before notifyItemChanged, because
        // rebinding can change heights and shift the list.
        int first_position = layout_manager == null ? 0 : layout_manager.findFirstVisibleItemPosition();
        View first_view = layout_manager == null ? null : layout_manager.findViewByPosition(first_position);
        int first_offset = first_view == null ? 0 : first_view.getTop();
        messageAdapter.notifyItemChanged(index);
        // post waits for the next layout pass, so the rebound view exists with its new size before
        // scrolling.
        messageList.post(() -> {
            if (target_book_index >= 0) {
                scrollToMessageBook(index, target_book_index);
            } else if (layout_manager != null && first_position >= 0) {
                layout_manager.scrollToPositionWithOffset(first_position, first_offset);
            }
        });
    }

    private void scrollToMessageBook(int message_index, int book_index) {
        // Scrolls so one book row inside a message reaches the top of the list. It returns early
        // if the message is not laid out or the index is out of range.
        LinearLayoutManager layout_manager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layout_manager == null) {
            return;
        }
        View message_view = layout_manager.findViewByPosition(message_index);
        if (message_view == null) {
            return;
        }
        View book_container = message_view.findViewById(R.id.book_container);
        if (!(book_container instanceof ViewGroup)) {
            return;
        }
        ViewGroup container_group = (ViewGroup) book_container;
        if (book_index < 0 || book_index >= container_group.getChildCount()) {
            return;
        }
        View target_view = container_group.getChildAt(book_index);
        // getTop is relative to the direct parent, so the tops of parents up to the message view
        // are added. For a book at 40 in a container at 120 in a message at 300, the list scrolls
        // by 460.
        int offset = target_view.getTop();
        View parent_view = (View) target_view.getParent();
        while (parent_view != null && parent_view != message_view) {
            offset += parent_view.getTop();
            if (!(parent_view.getParent() instanceof View)) {
                break;
            }
            parent_view = (View) parent_view.getParent();
        }
        int target_top = message_view.getTop() + offset;
        messageList.scrollBy(0, target_top);
    }

    private String currentUserKey() {
        String username = SpUtils.getInstance().getStringPref("username", "");
        // Requests made without a stored username all share the key "guest".
        return AppTextUtils.isEmpty(username) ? "guest" : username;
    }

    /**
     * Distinct codes let the activity-result and permission callbacks tell the gallery, camera and
     * permission flows apart.
     */
    private static class RequestCode {
        static final int PICK_GALLERY = 1441;
        static final int TAKE_PHOTO = 1442;
        static final int CAMERA_PERMISSION = 1443;
    }
}
