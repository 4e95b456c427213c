/*
 * 阅读界面的设置面板：调节亮度、字号、行距、翻页模式、自动阅读的速度与开关，以及跨页选项，每次改动都立即交给
 * PageLoader、BrightnessUtils、ReadSettingManager 或 SpUtils 生效。onCreate 依次绑定视图字段、设置窗口位置、从
 * ReadSettingManager 读取已保存的值、写入控件，最后才挂上监听器，因此初始化时的 setChecked 和 setProgress 不会触发任何写入。宿主 Activity
 * 通过 openAutoRead、closeAutoRead 和 isBrightFollowSystem 与面板交互；这三个方法先检查视图字段是否为 null，所以在 onCreate
 * 之前调用也不会出错。
 */
package com.teldalio.weyue.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.BrightnessUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.ReadSettingManager;
import com.teldalio.weyue.utils.DisplayUtils;
import com.teldalio.weyue.view.activity.impl.ReadActivity;
import com.teldalio.weyue.view.activity.impl.ReadSettingActivity;
import com.teldalio.weyue.widget.page.PageLoader;

import app.binding.DialogReadSettingBinding;

import java.util.Objects;

/**
 * 阅读界面-设置弹窗
 */

public class ReadSettingDialog extends Dialog {
    private static final String TAG = "ReadSettingDialog";

    /**
     * 该值要先经过 DisplayUtils.dp2px 转换，勾选“默认字号”后，显示出来并传给 setTextSize 的是转换结果，而不是 20。
     */
    private static final int DEFAULT_TEXT_SIZE = 20;

    private Activity mActivity;
    private ReadSettingManager mSettingManager;

    private PageLoader mPageLoader;

    SeekBar mSbBrightness;
    TextView mTvFont;
    RadioButton mRbSimulation;
    RadioButton mRbCover;
    RadioButton mRbSlide;
    RadioButton mRbScroll;
    RadioButton mRbNone;
    TextView mTvSpeedValue;

    CheckBox mCbFontDefault;
    CheckBox mCbBrightnessAuto;
    RadioGroup mRgPageMode;
    /**
     * openAutoRead 和 closeAutoRead 只读取这个复选框的勾选状态；勾选它本身并不会启动自动翻页。
     */
    CheckBox mCbStartAuto;
    CheckBox mCbVioPage;

    TextView mLlMoreSetting;

    ImageView mIvBrightnessMinus;
    ImageView mIvBrightnessPlus;

    TextView mTvFontMinus;
    TextView mTvFontPlus;
    TextView mTvAddSpeed;
    TextView mTvDelSpeed;

    TextView mTvLineSizeMinus;
    TextView mTvLineSizeAdd;

    /**
     * 这些字段只是 initData 取到的设置快照，仅用于初始化控件，之后不再更新。
     */
    private boolean isBrightnessAuto;
    private int mBrightness;
    private int mTextSize;
    private boolean isTextDefault;
    private int mPageMode;
    private int mReadBgTheme;
    private int mSpeedValue;


    private DialogReadSettingBinding binding;

    public ReadSettingDialog(Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        mActivity = activity;
        mPageLoader = pageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DialogReadSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 顺序不能调换：initWidget 和 initClick 要用到 initViewParam 赋值的字段；监听器放在最后挂上，初始化控件时才不会触发保存或
        // PageLoader 调用。
        initViewParam();
        setUpWindow();
        initData();
        initWidget();
        initClick();
    }

    private void initClick() {
        //亮度调节
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 只在拖动结束时才应用并保存亮度，拖动过程中不处理。取消“自动亮度”会触发它自己的监听器，先把亮度设为进度条的值并保存该开关，随后这里再设置一次。
                int progress = seekBar.getProgress();
                if (mCbBrightnessAuto.isChecked()) {
                    mCbBrightnessAuto.setChecked(false);
                }
                BrightnessUtils.setBrightness(mActivity, progress);
                ReadSettingManager.getInstance().setBrightness(progress);
            }

        });
        mIvBrightnessMinus.setOnClickListener(v -> {
            if (mCbBrightnessAuto.isChecked()) {
                mCbBrightnessAuto.setChecked(false);
            }

            // 下限为 0：进度为 0 时计算得 -1，直接返回；但此前“自动亮度”已经被取消勾选。
            int progress = mSbBrightness.getProgress() - 1;
            if (progress < 0) return;
            mSbBrightness.setProgress(progress);
            BrightnessUtils.setBrightness(mActivity, progress);
            ReadSettingManager.getInstance().setBrightness(progress);
        });
        mIvBrightnessPlus.setOnClickListener(v -> {
            if (mCbBrightnessAuto.isChecked()) {
                mCbBrightnessAuto.setChecked(false);
            }
            int progress = mSbBrightness.getProgress() + 1;
            // 上限取进度条的 getMax()，不是写死的常量；进度已到最大值时点击只会取消“自动亮度”。
            if (progress > mSbBrightness.getMax()) return;
            mSbBrightness.setProgress(progress);
            BrightnessUtils.setBrightness(mActivity, progress);
            ReadSettingManager.getInstance().setBrightness(progress);
        });
        mCbBrightnessAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // 获取系统亮度，设置 Seekbar 的进度
                BrightnessUtils.setBrightness(mActivity,
                        BrightnessUtils.getCurrentBrightness(mActivity));
            } else {
                // 取消自动调整后，将亮度设置为 Seekbar 进度的值
                BrightnessUtils.setBrightness(mActivity, mSbBrightness.getProgress());
            }
            // 无论勾选与否，都先应用亮度，再保存这个开关。
            ReadSettingManager.getInstance().setAutoBrightness(isChecked);
        });

        //字体大小调节
        mTvFontMinus.setOnClickListener(v -> {
            if (mCbFontDefault.isChecked()) {
                mCbFontDefault.setChecked(false);
            }
            // 当前字号从 mTvFont 的文字读回，所以这个 TextView 才是字号的实际来源。字号可以减到 0，再减会得到 -1，直接返回。例如 1 变为 0 会被应用，0
            // 再减则没有任何效果。
            int fontSize = Integer.valueOf(mTvFont.getText().toString()) - 1;
            if (fontSize < 0) {
                return;
            }
            mTvFont.setText(fontSize + "");
            mPageLoader.setTextSize(fontSize);
        });
        mTvFontPlus.setOnClickListener(v -> {
            if (mCbFontDefault.isChecked()) {
                mCbFontDefault.setChecked(false);
            }
            // 增大字号没有上限。
            int fontSize = Integer.valueOf(mTvFont.getText().toString()) + 1;
            mTvFont.setText(fontSize + "");
            mPageLoader.setTextSize(fontSize);
        });

        //字体是否跟随系统
        mCbFontDefault.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 只处理勾选的情况；取消勾选时字号保持不变，所以上面加减按钮取消勾选时不会改动字号。
            if (isChecked) {
                int defaultSize = DisplayUtils.dp2px(DEFAULT_TEXT_SIZE);
                mTvFont.setText(defaultSize + "");
                mPageLoader.setTextSize(defaultSize);
            }
        });

        //------------------增加行距的调解-----------------------//
        mTvLineSizeAdd.setOnClickListener(v -> {
            // 传给 setLineSize 的是 +1 或 -1 的步长，而不是一个绝对行距。
            mPageLoader.setLineSize(1);
        });
        mTvLineSizeMinus.setOnClickListener(v -> {
            mPageLoader.setLineSize(-1);
        });

        //翻页模式
        mRgPageMode.setOnCheckedChangeListener((group, checkedId) -> {
            // 这里的映射与 initPageMode 一致：仿真或未识别的 id 为 0，覆盖 1，平移 2，无 3，滚动 4。initPageMode
            // 在监听器挂上之前运行，所以恢复已保存的模式不会调用 setPageMode。
            int pageMode = 0;
            switch (checkedId) {
                case R.id.read_setting_rb_cover:
                    pageMode = 1;
                    break;
                case R.id.read_setting_rb_none:
                    pageMode = 3;
                    break;
                case R.id.read_setting_rb_scroll:
                    pageMode = 4;
                    break;
                case R.id.read_setting_rb_slide:
                    pageMode = 2;
                    break;
                default:
                    break;
            }
            mPageLoader.setPageMode(pageMode);
        });

        mCbStartAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked)
                mCbStartAuto.setChecked(false);
        });

        mTvAddSpeed.setOnClickListener(v -> {
            // 每次都从 ReadSettingManager 读取当前值，而不用 mSpeedValue 快照，取值范围保持在 1 到 60 秒。例如 59 加一变为 60
            // 并保存，再点一次只会提示已经最慢。
            int speedValue = mSettingManager.getSpeedValue();
            if (speedValue >= 60) {
                MessageUtil.showToast("翻页速度已经最慢啦！");
            } else {
                speedValue++;
                mTvSpeedValue.setText(speedValue + "s");
                mSettingManager.setSpeedValue(speedValue);
            }
        });

        mTvDelSpeed.setOnClickListener(v -> {
            // 下限为 1 秒，与上面的 60 秒上限对应。
            int speedValue = mSettingManager.getSpeedValue();
            if (speedValue <= 1) {
                MessageUtil.showToast("翻页速度已经最快啦！");
            } else {
                speedValue--;
                mTvSpeedValue.setText(speedValue + "s");
                mSettingManager.setSpeedValue(speedValue);
            }
        });

        //自动阅读监听
        mPageLoader.setOnAutoReadPageListener(new PageLoader.OnAutoReadPageListener() {
            @Override
            public void closeAutoReadPage(boolean isSuccess, String msg) {
                // 自动阅读结束时总会取消勾选；只有 isSuccess 为 false 时才提示 msg。
                mCbStartAuto.setChecked(false);
                if (!isSuccess) {
                    // The callback may arrive on a thread without a Looper, where showing a toast
                    // throws. In that case the toast is posted to the UI thread.
                    try {
                        MessageUtil.showToast(msg);
                    } catch (Exception e) {
                        mActivity.runOnUiThread(() -> MessageUtil.showToast(msg));
                    }
                }
            }
        });

        //跨页
        mCbVioPage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                // 勾选状态以 "vioPage" 为键保存，initWidget 读取时默认值为 false。
                SpUtils.getInstance().putBooleanAsync("vioPage", false);
            } else {
                SpUtils.getInstance().putBooleanAsync("vioPage", true);
            }
        });

        //更多设置
        mLlMoreSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ReadSettingActivity.class);
                // 只有宿主是 ReadActivity 且书籍不为 null 时才附带 book_id，否则打开的设置页没有这个参数。
                if (mActivity instanceof ReadActivity
                        && null != ((ReadActivity) mActivity).getCollBook()) {
                    intent.putExtra("book_id", ((ReadActivity) mActivity).getCollBook().get_id());
                }
                mActivity.startActivity(intent);
            }
        });
    }

    private void initData() {
        // 必须先于 initWidget 执行，后者要用这里填充的字段。
        mSettingManager = ReadSettingManager.getInstance();
        isBrightnessAuto = mSettingManager.isBrightnessAuto();
        mBrightness = mSettingManager.getBrightness();
        mTextSize = mSettingManager.getTextSize();
        isTextDefault = mSettingManager.isTextDefault();
        mPageMode = mSettingManager.getPageMode();
        mReadBgTheme = mSettingManager.getReadBgTheme();
        mSpeedValue = mSettingManager.getSpeedValue();
    }

    private void initPageMode() {
        // 未知的模式值不会勾选任何按钮。
        switch (mPageMode) {
            case 1:
                mRbCover.setChecked(true);
                break;
            case 2:
                mRbSlide.setChecked(true);
                break;
            case 0:
                mRbSimulation.setChecked(true);
                break;
            case 3:
                mRbNone.setChecked(true);
                break;
            case 4:
                mRbScroll.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void initViewParam() {
        mIvBrightnessMinus = binding.ivBrightnessMinus;
        mSbBrightness = binding.sbBrightness;
        mIvBrightnessPlus = binding.ivBrightnessPlus;
        mCbBrightnessAuto = binding.cbBrightnessAuto;
        mTvFontMinus = binding.tvFontMinus;
        mTvFont = binding.tvFont;
        mTvFontPlus = binding.tvFontPlus;
        mCbFontDefault = binding.cbFontDefault;
        mRgPageMode = binding.rgPageMode;
        mRbSimulation = binding.rbSimulation;
        mRbCover = binding.rbCover;
        mRbSlide = binding.rbSlide;
        mRbScroll = binding.rbScroll;
        mRbNone = binding.rbNone;
        mLlMoreSetting = binding.llMoreSetting;
        mTvAddSpeed = binding.tvAddSpeed;
        mTvSpeedValue = binding.tvSpeedValue;
        mTvDelSpeed = binding.tvDelSpeed;
        mCbStartAuto = binding.cbStartAuto;
        mCbVioPage = binding.cbVioPage;

        mTvLineSizeMinus = binding.tvLineMinus;
        mTvLineSizeAdd = binding.tvLineAdd;
    }

    private void initWidget() {
        mSbBrightness.setProgress(mBrightness);
        mTvFont.setText(mTextSize + "");
        mCbBrightnessAuto.setChecked(isBrightnessAuto);
        mCbFontDefault.setChecked(isTextDefault);
        // 这个选项直接从 SpUtils 读取，而不是从 ReadSettingManager。
        mCbVioPage.setChecked(SpUtils.getInstance().getBooleanPref("vioPage", false));
        mTvSpeedValue.setText(mSpeedValue + "s");

        //加载配置
        initPageMode();
    }


    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        // 与 FromWebDialog.show 相同：窗口以不可获取焦点的状态显示，以免系统栏重新出现；设置沉浸式标志后再恢复焦点。
        Objects.requireNonNull(getWindow()).setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void fullScreenImmersive(View view) {
        //给当前的window加上以下的一些效果，会达到全屏的效果（显示和隐藏actionbar，navigationbar，statusbar）
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        view.setSystemUiVisibility(uiOptions);
    }

    private Drawable getDrawable(int drawRes) {
        return ContextCompat.getDrawable(getContext(), drawRes);
    }

    /**
     * 自动阅读，开始阅读
     */
    public void openAutoRead() {
        // onCreate 之前复选框为 null，此时什么也不做；只有勾选状态下才翻到下一页。
        if (mCbStartAuto != null && mCbStartAuto.isChecked()) {
            mPageLoader.autoNextPage();
        }
    }

    /**
     * 自动阅读，手动翻页关闭自动翻页
     */
    public void closeAutoRead() {
        if (mCbStartAuto != null && mCbStartAuto.isChecked()) {
            // closeAutoRead 之后重新勾选复选框，这样即使关闭回调把它取消了，自动阅读的选择仍然保留，下次调用 openAutoRead 会继续翻页。
            mPageLoader.closeAutoRead(true, null);
            mCbStartAuto.setChecked(true);
        }
    }

    public boolean isBrightFollowSystem() {
        // onCreate 之前视图还不存在，返回 false。
        if (mCbBrightnessAuto == null) {
            return false;
        } else {
            return mCbBrightnessAuto.isChecked();
        }
    }

}
