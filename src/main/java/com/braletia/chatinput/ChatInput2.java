/*
 * A chat input bar that inflates one of five layouts, chosen by the initialViewStyle attribute,
 * and then wires up whichever of its views the chosen layout contains. Those views are a text
 * field, a send button, and emoticon, "more", useful-expression and voice panels. The panels share
 * one bottom container, bottomLayout, whose height is set or animated as they open and close. A
 * keyboard listener keeps keyboardVisible and a two-value inputState up to date. showPanel,
 * closePanels and handleTouch read these values to decide whether to swap panels instantly,
 * animate the container or hide the soft keyboard. They also flip the window's soft-input mode
 * between ADJUST_NOTHING while a panel opens and ADJUST_RESIZE while it closes. Events reach the
 * host through ChatInputCallback, whose methods all default to doing nothing.
 */
package com.braletia.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.adapter.KeyboardMenuAdapter;
import com.braletia.chatinput.adapter.UsefulExpressionAdapter;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.model.KeyboardMenuItem;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.chatinput.voice.VoicePanelView;
import com.braletia.chatinput.voice.VoiceRecordListener;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Emoticon;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * Registered as a layout-change listener on the root view in bindListeners and removed again in
 * release; its onLayoutChange body is empty.
 */
public class ChatInput2 extends FrameLayout implements View.OnLayoutChangeListener {
    private View rootView; // 根视图
    private EmoticonEditText etContent; // 输入框
    private AnsenLinearLayout contentContainer; // 输入框容器
    private ImageView voiceToggleButton;  // 音频按钮
    private VoiceButton voiceButton;  // 音频开始录音按钮

    private EmoticonLayout emoticonPanel; // 表情面板
    private ImageView emoticonButton; // 表情按钮
    private TextView sendButton; // 发送按钮
    private ImageView redPacketButton;//红包按钮
    private ImageView showBottomButton; //底部按钮
    private GridView morePanel; // 更多面板

    /**
     * When this switch is present and checked, onSendMessage gets 1 as its first argument instead
     * of 0. Toggling it also swaps the hint and, if limitLengthEnabled is set, the length filters.
     */
    private SwitchButton barrageSwitch;
    private KeyboardLayout keyboardLayout;
    //常用表达
    private RecyclerView usefulExpressionsRecycler; //常用表达
    private RelativeLayout usefulExpressionsContainer; //常用表达容器
    private AnsenTextView usefulExpressionsMoreButton; //常用表达面板更多按钮
    private RelativeLayout bottomLayout;//底部面板容器

    /**
     * Four fixed slots: 0 emoticon, 1 more grid, 2 useful expressions, 3 voice panel. A slot stays
     * null when the layout lacks that view; the loops over it go through isViewVisible, which
     * treats null as hidden.
     */
    private View[] panels;
    /**
     * Pixel heights converted from dp once, at construction. The more panel uses the large height
     * when its adapter has more than 4 items.
     */
    private int emoticonPanelHeight = DisplayHelper.dp2px(220);
    private int commonPanelHeight = DisplayHelper.dp2px(160);
    private int largeMorePanelHeight = DisplayHelper.dp2px(160);
    private int smallMorePanelHeight = DisplayHelper.dp2px(100);
    private int voicePanelHeight = DisplayHelper.dp2px(180);

    private VoicePanelView voicePanel;  // 语音面板
    private SVGAImageView svgaTopic;

    /**
     * Set only by the keyboard listener. showPanel uses it to choose between the direct-resize
     * path and the animated path.
     */
    private boolean keyboardVisible = false;
    /**
     * Duration in milliseconds of the bottom-container height animations.
     */
    private int animDuration = 100;

    private boolean showBottom = true;
    private boolean showVoiceButton = true;


    /**
     * Stays -1 until restoreContent is called, and saveContent does nothing while it is -1.
     */
    private int contentId = -1;
    private int contentType = -1;
    private ChatInputCallback callback;

    /**
     * inputState moves from stateIdle to stateKeyboardOpen when the keyboard shows and back when
     * it hides. The delayed onPanelHidden calls only fire while it is stateIdle.
     */
    private int stateIdle = 1;
    private int stateKeyboardOpen = 2;
    private int inputState = stateIdle;

    // 事件处理器
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Returning false leaves the action unconsumed, so the editor still runs its default
            // handling after the send.
            if (actionId == EditorInfo.IME_ACTION_SEND && etContent.getText() != null) {
                String content = etContent.getText().toString().trim();
                sendMessage(content);
            }
            return false;
        }
    };
    /**
     * Both arrays cap input at 50 characters. They are applied only from the switch listener, and
     * only while limitLengthEnabled is true.
     */
    private InputFilter[] checkedFilters = {new InputFilter.LengthFilter(50)};
    private InputFilter[] defaultFilters = {new InputFilter.LengthFilter(50)};


    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The hint getters turn null into "", so the switch always applies some hint, possibly
            // an empty one.
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (limitLengthEnabled) {
                setFilters(isChecked ? checkedFilters : defaultFilters);
            }
        }
    };
    private boolean limitLengthEnabled = false;
    private String checkedHint;
    private String defaultHint;

    // 输入框内容监听
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence source, int start, int before, int count) {
            // A single edit that leaves two consecutive newlines drops one newline of that pair and
            // writes the text back. For example, "hi\n" plus Enter gives "hi\n\n", which becomes
            // "hi\n". setText re-enters this watcher, so the callback also fires from the nested
            // call.
            if (source != null && source.toString().contains("\n\n")) {
                int index = source.toString().indexOf("\n\n");
                source = TextUtils.concat(source.subSequence(0, index), source.subSequence(index + 1, source.length()));
                // setText resets the selection, so the cursor is moved back to the end afterwards.
                etContent.setText(source);
                moveCursorToEnd();
            }
            if (callback != null) {
                callback.onTextChanged2(source);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The send button is shown only when the text holds a non-whitespace character. For
            // example, "  " hides it and " a " shows it.
            if (TextUtils.isEmpty(editable) || editable.toString().trim().length() <= 0) {
                setViewVisibility(sendButton, GONE);
                return;
            }
            setViewVisibility(sendButton, VISIBLE);
        }
    };

    // 视图切换器
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener dispatches every click by view id. It is also given to the
            // useful-expression list adapter, which is how tv_item clicks arrive here.
            if (v.getId() == R.id.tv_send) {  //发送文字
                String content = etContent.getText().toString().trim();
                sendMessage(content);
            } else if (v.getId() == R.id.iv_voice) {
                // With a voice panel, the toggle opens and closes it like the other panels.
                // Without one, it swaps the text box for the record button (showVoiceMode) or
                // restores the text box through closePanels.
                if (voicePanel != null) {
                    toggleVoicePanel();
                } else {
                    if (voiceToggleButton.isSelected()) {
                        closePanels();
                    } else {
                        showVoiceMode();
                    }
                }
            } else if (v.getId() == R.id.iv_emoticon) {   //表情按钮
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.et_content) {  //去输入文字隐藏所有面板
                closePanels();
            } else if (v.getId() == R.id.iv_show_bottom) { //底部更多选择按钮
                toggleMorePanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {  //展开常用语面板
                showUsefulExpressionsPanel();
            } else if (v.getId() == R.id.tv_item) {  //常用语点击
                String content = ((TextView) v).getText().toString().trim();
                sendMessage(content);
            } else if (v.getId() == R.id.iv_camera) {
                // The menu icons are forwarded by type string to the more-panel adapter's
                // listener, which exists only after setMorePanelItems. Until then the click is
                // only logged.
                setGvMorePanelViewOnClickListener("camera");
            } else if (v.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener("conversation");
            } else if (v.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) {
                setGvMorePanelViewOnClickListener("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null) {
                    callback.onCommonWordsClick();
                }
            } else if (v.getId() == R.id.svga_topic) {
                if (callback != null) {
                    callback.onTopicClick();
                }
            } else if (v.getId() == R.id.iv_topics) {
                // The flag is stored per user through buildUserKey. Once it is true, initView no
                // longer shows tv_topics_tip for that user.
                if (!SPManager.getInstance().getBoolean(buildUserKey("chat_input_show_topics_tip"), false)) {
                    SPManager.getInstance().putBoolean(buildUserKey("chat_input_show_topics_tip"), true);
                }
                setViewVisibility(R.id.tv_topics_tip, GONE);
                if (callback != null) {
                    callback.onTopicsTipClick();
                }
            }

        }
    };

    /**
     * Emoticon panel events edit the text field at its cursor: a selection inserts the emoticon
     * and the delete key calls backspace.
     */
    protected EmoticonLayout.EmoticonCallback emoticonCallback = new EmoticonLayout.EmoticonCallback() {
        @Override
        public void onEmoticonSelected(Emoticon emoticon) {
            etContent.insertEmoticon(emoticon);
        }

        @Override
        public void onBackspace() {
            etContent.backspace();
        }
    };
    protected List<String> usefulExpressions;
    private UsefulExpressionAdapter usefulExpressionsAdapter;

    protected UsefulExpressionsLayout usefulExpressionsPanel;
    protected TagAdapter<String> tagAdapter;
    private boolean haveSwitchButton = false;
    private KeyboardMenuAdapter keyboardMenuAdapter;
    /**
     * Static, so every instance uses the same 800 ms throttle window, while lastClickTime is
     * tracked per instance.
     */
    private static long minClickInterval = 800;
    private long lastClickTime;
    private boolean layoutPending = false;
    private boolean canOpenUEPanelView = false;
    /**
     * closePanels posts this with a delay so the visible panel collapses without animation after
     * the keyboard has been requested.
     */
    private Runnable hidePanelsRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanels();
        }
    };
    /**
     * Touches inside this view do not hide the keyboard in handleTouch, though they are still
     * consumed. When it is null, every touch counts as outside it.
     */
    private View targetView;
    /**
     * Each completed layout of the text field reports onInputReady again.
     */
    private EmoticonEditText.LayoutCompleteListener layoutCompleteListener = new EmoticonEditText.LayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onInputReady();
            }
        }
    };


    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }


    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attribute defaults to -1. Any value other than 1 to 4 keeps the default layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        int initialViewStyle = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutId = R.layout.layout_chat_input_default;
        switch (initialViewStyle) {
            case 0: // 默认风格
                layoutId = R.layout.layout_chat_input_default;
                break;
            case 1: // 直播风格
                layoutId = R.layout.layout_chat_input_live;
                break;
            case 2: // 动态风格
                layoutId = R.layout.layout_chat_input_dynamic;
                break;
            case 3: // 群聊风格
                layoutId = R.layout.layout_chat_input_group;
                break;
            case 4: // 客服风格
                layoutId = R.layout.layout_chat_input_service;
                break;
        }
        // inflate is called with attachToRoot true, which returns this view itself, so
        // rootView.findViewById and findViewById search the same tree. Any view may be absent from
        // a given layout, which is why most access goes through null-checking helpers.
        this.rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        // 初始化常规对象
        etContent = rootView.findViewById(R.id.et_content);
        contentContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceToggleButton = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonPanel = rootView.findViewById(R.id.el_emoticon_panel);
        emoticonButton = findViewById(R.id.iv_emoticon);
        sendButton = findViewById(R.id.tv_send);
        redPacketButton = findViewById(R.id.iv_send_redpacket);
        showBottomButton = findViewById(R.id.iv_show_bottom);
        morePanel = findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);

        usefulExpressionsMoreButton = findViewById(R.id.atv_useful_expressions_more);
        usefulExpressionsRecycler = findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);

        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);
        bottomLayout = findViewById(R.id.rl_bottom);
        svgaTopic = findViewById(R.id.svga_topic);

        voicePanel = findViewById(R.id.rl_audio_panel);

        // initPanels must run before bindListeners and the panel loops. During construction the
        // callback is not yet set, so the onInputReady at the end of bindListeners is skipped
        // here. setCallback and onAttachedToWindow report it instead.
        initPanels();
        bindListeners();

        typedArray.recycle();

        // Each first-run tip stays visible until its per-user flag becomes true.
        if (!SPManager.getInstance().getBoolean(buildUserKey("chat_input_show_bottom_tip"))) {
            setViewVisibility(R.id.tv_show_bottom_tip, VISIBLE);
        }

        if (!SPManager.getInstance().getBoolean(buildUserKey("chat_input_show_topics_tip"))) {
            setViewVisibility(R.id.tv_topics_tip, VISIBLE);
        }

        if (!SPManager.getInstance().getBoolean(buildUserKey("chat_input_send_redpacket_tip"))) {
            setViewVisibility(R.id.tv_send_redpacket_tip, VISIBLE);
        }

    }

    /**
     * Shows the topic animation view and plays the given URL on it; nothing happens if the layout
     * lacks that view.
     */
    public void showTopic(String url) {
        if (svgaTopic != null) {
            svgaTopic.setVisibility(View.VISIBLE);
            svgaTopic.play(url);
        }
    }

    /**
     * Absent views leave their slot null rather than shrinking the array, so slot indexes stay
     * fixed.
     */
    private void initPanels() {
        panels = new View[4];
        if (emoticonPanel != null) {
            panels[0] = emoticonPanel;
        }
        if (morePanel != null) {
            panels[1] = morePanel;
        }
        if(usefulExpressionsPanel!=null){
            panels[2] = usefulExpressionsPanel;
        }
        if (voicePanel != null) {
            panels[3] = voicePanel;
        }

    }

    /**
     * Clears every toggle's selected state, because this panel has no toggle of its own, then
     * opens the panel at a fixed 150 dp with lockContent false.
     */
    private void showUsefulExpressionsPanel() {
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggleButton, false);
        setViewSelected(showBottomButton, false);
        showPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    /**
     * 点击表情按钮, 显示或关闭表情面板
     */
    protected void toggleEmoticonPanel() {
        // Closing goes through closePanels, which collapses the panel after a delay and brings the
        // keyboard back up. Opening passes lockContent true, which keeps the field focusable so
        // emoticons go in at the cursor.
        if (isViewSelected(emoticonButton)) {
            closePanels();
            setViewSelected(emoticonButton, false);
        } else {
            showPanel(emoticonPanel, emoticonPanelHeight, true);
            setViewSelected(emoticonButton, true);
        }
        setViewSelected(voiceToggleButton, false);
        setViewSelected(showBottomButton, false);
    }


    /**
     * The selected state flips, but showPanel alone decides whether the panel opens or closes.
     * morePanel needs an adapter from setMorePanelItems first. For example, 5 items give 160 dp
     * and 4 items give 100 dp.
     */
    private void toggleMorePanel() {
        setViewSelected(showBottomButton, !showBottomButton.isSelected());
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggleButton, false);
        showPanel(morePanel, morePanel.getAdapter().getCount() > 4 ? largeMorePanelHeight : smallMorePanelHeight, false);
    }

    /**
     * 语音按钮初始化外置版本
     *
     * @param activity
     * @param cacheFile 缓存目录
     */
    public void initVoice(Activity activity, String cacheFile) {
        // The recorder is attached to whichever voice UI the layout has: the panel when present,
        // otherwise the hold-to-record button.
        if (voicePanel != null) {
            voicePanel.setupRecorder(activity, cacheFile);
        } else {
            voiceButton.setupRecorder(activity, cacheFile);
        }
    }

    /**
     * 语音按钮状态监听外置版本
     *
     * @param listener
     */
    public void setVoiceListener(final VoiceRecordListener listener) {
        if (voicePanel != null) {
            voicePanel.setVoiceListener(listener);
        } else {
            voiceButton.setVoiceListener(listener);
        }
    }

    /**
     * 是否显示语音按钮
     *
     */
    public void setShowVoiceBtn(boolean showVoiceBtn) {
        // Only changes the toggle's visibility; the panel or record button already on screen is
        // left as it is.
        this.showVoiceButton = showVoiceBtn;
        if (!this.showVoiceButton) {
            setViewVisibility(voiceToggleButton, GONE);
        } else {
            setViewVisibility(voiceToggleButton, VISIBLE);
        }
    }

    /**
     * Mirrors toggleEmoticonPanel for the voice panel and relies on voicePanel being present in
     * the layout.
     */
    public void toggleVoicePanel() {
        if (isViewSelected(voiceToggleButton)) {
            closePanels();
            setViewSelected(voiceToggleButton, false);
        } else {
            showPanel(voicePanel, voicePanelHeight, true);
            setViewSelected(voiceToggleButton, true);
        }
        setViewSelected(emoticonButton, false);
        setViewSelected(showBottomButton, false);
    }


    /**
     * 点击语音按钮, 显示语音输入
     */
    protected void showVoiceMode() {
        // setEditFocusable(true) makes the field unfocusable while the record button replaces the
        // text box.
        setViewSelected(voiceToggleButton, true);
        setViewSelected(showBottomButton, false);
        // 显示语音输入视图
        setViewVisibility(voiceButton, VISIBLE);
        setContentContainerVisible(false);
        // 隐藏其他视图
        setEditFocusable(true);
        // If the keyboard is up, it is hidden. Otherwise any open panel is animated closed and the
        // emoticon toggle is cleared.
        if (keyboardVisible) {
            lockInput();
        } else {
            setViewSelected(emoticonButton, false);
            hideVisiblePanel(true, animDuration);
        }
    }

    /**
     * 为视图绑定点击事件监听
     */
    protected void bindListeners() {
        // The keyboardLayout view is dereferenced directly below, so any layout used must contain
        // it.
        rootView.addOnLayoutChangeListener(this);
        // 菜单项监听
        setClickListener(showBottomButton, clickListener);
        setClickListener(sendButton, clickListener);
        setClickListener(emoticonButton, clickListener);
        setClickListener(usefulExpressionsMoreButton, clickListener);
        setClickListener(voiceToggleButton, clickListener);
        setClickListener(etContent, clickListener);
        setClickListener(R.id.iv_topics, clickListener);
        setClickListener(R.id.svga_topic, clickListener);
        // 其他监听
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonCallback);
        }
        if (etContent != null) {
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }


        // This is the only writer of keyboardVisible and inputState. When the keyboard closes from
        // the open state and no panel is visible, the host gets onPanelHidden. Example: with the
        // keyboard up, tapping emoticon shows the panel and hides the keyboard. The state returns
        // to idle, but no callback fires because a panel is visible.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShowing, int keyboardHeight) {

                keyboardVisible = isShowing;
                //键盘打开,处于keyboardopen状态
                if (inputState == stateKeyboardOpen) {
                    //键盘关闭,切换为静止状态
                    if (!isShowing) {
                        if (callback != null && getVisiblePanel() == null) {
                            callback.onPanelHidden();
                        }
                        inputState = stateIdle;
                    }
                } else if (inputState == stateIdle) {
                    //键盘打开则切换状态为开启状态
                    if (isShowing) {
                        inputState = stateKeyboardOpen;
                    }
                }
            }
        });
        setClickListener(R.id.iv_camera, clickListener);
        setClickListener(R.id.iv_image, clickListener);
        setClickListener(R.id.iv_call, clickListener);
        setClickListener(R.id.iv_gift, clickListener);
        setClickListener(R.id.atv_common_words, clickListener);
        setClickListener(R.id.iv_send_redpacket, clickListener);
        if (callback != null) {
            callback.onInputReady();
        }
    }

    /**
     * Acts only when num is "call". It casts the iv_call view to SVGAImageView and plays the
     * animation source on it.
     */
    public void setCallAnimation(String num, String animUrl) {
        if (TextUtils.equals(num, "call")) {
            SVGAImageView callView = findViewById(R.id.iv_call);
            if (callView != null) {
                callView.playSource(animUrl);
            }
        }

    }


    /**
     * A missing field counts as empty, while whitespace-only text counts as not empty.
     */
    public boolean isInputEmpty() {
        return etContent == null || TextUtils.isEmpty(etContent.getText());
    }

    /**
     * Does nothing for a null or empty list, which leaves the container's visibility unchanged.
     * The tag panel is built only if canOpenUEPanelView is already true, so setCanOpenUEPanelView
     * has to be called before setHaveUsefulExpressions.
     */
    private void setupUsefulExpressions() {
        if (usefulExpressionsRecycler == null || usefulExpressions == null || usefulExpressions.isEmpty()) {
            return;
        }

        usefulExpressionsAdapter = new UsefulExpressionAdapter(usefulExpressions, getContext());
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        usefulExpressionsRecycler.setLayoutManager(lm);
        usefulExpressionsRecycler.setAdapter(usefulExpressionsAdapter);
        usefulExpressionsAdapter.setOnItemClickListener(clickListener);

        // 显示常用语容器
        setViewVisibility(usefulExpressionsContainer, View.VISIBLE);
        setViewVisibility(usefulExpressionsRecycler, View.VISIBLE);
        setViewVisibility(usefulExpressionsMoreButton, getCanOpenUEPanelView() ? View.VISIBLE : View.GONE);

        if (getCanOpenUEPanelView()) {
            setupTagFlow();
        }
    }


    /**
     * Each tag is inflated from item_useful_expressions_item. A tap sends the expression at the
     * tag's position in usefulExpressions, the same list the adapter was built from.
     */
    private void setupTagFlow() {
        tagAdapter = new TagAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                RelativeLayout tv = (RelativeLayout) LayoutInflater.from(ChatInput2.this.getContext()).inflate(R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                ((TextView) tv.findViewById(R.id.tv_item)).setText(o);
                return tv;
            }
        };
        usefulExpressionsPanel.setAdapter(tagAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendMessage(usefulExpressions.get(position));
                return true;
            }

        });

    }

    /**
     * The default hint is applied at once; the checked hint is used only when the barrage switch
     * turns on.
     */
    public void setHintTexts(String defaultHint, String checkedHint) {
        setHint(defaultHint);
        this.defaultHint = defaultHint;
        this.checkedHint = checkedHint;
    }

    public String getDefaultHintText() {

        return defaultHint != null ? defaultHint : "";
    }

    public String getCheckedHintText() {
        return checkedHint != null ? checkedHint : "";
    }

    /**
     * Leaves voice mode (or closes the voice panel) and raises the keyboard, but only while the
     * voice toggle is selected.
     */
    public void resetVoiceToggle() {
        if (voiceToggleButton.isSelected()) {
            closePanels();
        }
    }

    /**
     * Prefixes a key with the current user id, so per-user flags don't clash. For example, a user
     * id "u1" and key "chat_input_show_topics_tip" give "u1_chat_input_show_topics_tip".
     */
    public String buildUserKey(String key) {
        return String.format("%s_%s", RuntimeData.getInstance().getUserId(), key);
    }

    /**
     * The throttle is checked before the content. An empty send that is not throttled still
     * restarts the 800 ms window. Text in the field is not cleared here.
     */
    private void sendMessage(String content) {
        if (isFastClick()) return;
        if (!TextUtils.isEmpty(content) && callback != null) {
            callback.onSendMessage(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, content);
        }
    }

    /**
     * Looks up the listener from the adapter on each click, so it uses whatever listener was
     * passed to the latest setMorePanelItems.
     */
    private void setGvMorePanelViewOnClickListener(String type) {
        if (keyboardMenuAdapter == null) {
            MLog.r("jdoe", "键盘菜单适配器没有初始化！");
            return;
        }
        KeyboardMenuAdapter.OnMenuItemClickListener menuItemClickListener = keyboardMenuAdapter.getOnMenuItemClickListener();
        if (menuItemClickListener == null) {
            MLog.r("jdoe", "type ==" + type + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        menuItemClickListener.onMenuItemClick(type);
    }

    /**
     * The visible panel is read before the toggles are cleared. It is hidden 300 ms later without
     * animation, while the keyboard is requested immediately. With no panel but with voice mode
     * showing, the text box is restored instead. Either way, showKeyboard runs last.
     */
    public void closePanels() {
        final View visiblePanel = getVisiblePanel();
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceToggleButton, false);
        if (visiblePanel != null) {
            if (hidePanelsRunnable != null) {
                visiblePanel.postDelayed(hidePanelsRunnable, 300);
            }
            setViewSelected(emoticonButton, false);
        } else if (isViewVisible(voicePanel == null ? voiceButton : voicePanel)) {
            setViewSelected(voiceToggleButton, false);
            setViewVisibility(voiceButton, GONE);
            setContentContainerVisible(true);
        }
        showKeyboard();
    }

    /**
     * The outcome depends on the keyboard. If the keyboard is up, the container is resized
     * directly and the keyboard hidden. If it is down and another panel is visible, the panels
     * swap instantly with an enter animation. If the record button is showing, the text box is
     * restored and the container animated open. If this panel is already open, it is animated
     * closed and onPanelShown is skipped. Otherwise the container is animated open.
     */
    private void showPanel(final View panel, final int panelHeight, boolean lockContent) {
        if (keyboardVisible) { // 显示了软键盘
            showPanelAnimated(false, 0, panel, panelHeight);
        } else { // 未显示软键盘
            if (isOtherPanelVisible(panel)) {
                setEditFocusable(!lockContent);
                hideAllPanels(true);
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = panelHeight;
                bottomLayout.setLayoutParams(layoutParams);
                setViewVisibility(panel, VISIBLE);
                panel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter));
            } else if (isViewVisible(voiceButton)) {
                setViewSelected(voiceToggleButton, false);
                setViewVisibility(voiceButton, GONE);
                setContentContainerVisible(true);
                setEditFocusable(!lockContent);
                showPanelAnimated(true, animDuration, panel, panelHeight);
            } else if (isViewVisible(panel)) {
                // 此面板已显示, 则隐藏
                hidePanelAnimated(true, animDuration, panel);
                return;
            } else {
                setEditFocusable(!lockContent);
                showPanelAnimated(true, animDuration, panel, panelHeight);
            }

        }

        if (callback != null) {
            callback.onPanelShown(panel);
        }
    }

    /**
     * Skips empty text, for which the cursor is already at position 0.
     */
    public void moveCursorToEnd() {
        if (etContent.getText() != null && etContent.getText().length() > 0) {
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * The field is made focusable and given focus before showSoftInput is called on it.
     * onKeyboardShown fires once the request is made, not when the keyboard has actually appeared.
     */
    public void showKeyboard() {
        setEditFocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(etContent, 0);
        if (callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * 输入框获得焦点并弹出软键盘 (同 showKeyboard)
     */
    public void focusInput() {
        showKeyboard();
    }

    public void showSoftInput() {
        showKeyboard();
    }

    /**
     * The flag goes straight to setEditFocusable: true leaves the field unfocusable, false keeps
     * it focusable and focused.
     */
    public void hideKeyboard(boolean etEditable) {
        setEditFocusable(etEditable);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * true clears both focusable flags, so taps no longer focus the field. false sets them and
     * requests focus.
     */
    private void setEditFocusable(boolean editable) {
        etContent.setFocusable(!editable);
        etContent.setFocusableInTouchMode(!editable);
        if (!editable) {
            etContent.requestFocus();
        }
    }

    /**
     * 输入框不可获取焦点, 并隐藏软键盘
     */
    public void lockInput() {
        // Hides the keyboard and leaves the field unfocusable until showKeyboard or a false
        // setEditFocusable restores it.
        hideKeyboard(true);
    }

    /**
     * 隐藏软键盘, 并全部隐藏掉
     */
    public void hideSoftInput() {
        MLog.i("jdoe", "hideSoftInput");
        // If the keyboard is up, only the keyboard is hidden. Otherwise the first visible panel is
        // animated closed. All three toggles are cleared in both cases.
        if (keyboardVisible) { // 显示了软键盘
            lockInput();
        } else {
            if (getVisiblePanel() != null)
                hideVisiblePanel(true, animDuration);
        }
        setViewSelected(voiceToggleButton, false);
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
    }

    public void setContent(String content) {
        if (etContent == null) {
            return;
        }
        // Goes through the text watcher, so the double-newline collapse, onTextChanged2 and the
        // send-button visibility all apply.
        etContent.setText(content);
    }

    public void setHint(String hint) {
        if (etContent == null || hint == null) {
            return;
        }
        etContent.setHint(hint);
    }

    public void setFilters(InputFilter[] filters) {
        if (etContent == null || filters == null) {
            return;
        }
        // Replaces every filter on the field, including any length filter set earlier by setMaxEms
        // or the barrage switch.
        etContent.setFilters(filters);
    }

    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;
        if (barrageSwitch == null) {
            return;
        }
        // The flag is stored even when the layout has no switch; getHaveSwitchButton returns it
        // either way.
        setViewVisibility(barrageSwitch, this.haveSwitchButton ? VISIBLE : GONE);
    }

    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;
        setupUsefulExpressions();
    }
    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanelView = canOpenUEPanelView;
    }
    public boolean getCanOpenUEPanelView() {
        return this.canOpenUEPanelView;
    }
    public void setSwitchChecked(boolean b) {
        if (barrageSwitch != null) {
            barrageSwitch.setChecked(b);
        }
    }


    public boolean getHaveSwitchButton() {
        return this.haveSwitchButton;
    }

    /**
     * A null or empty list hides the more button, but an adapter is still built from that list and
     * installed.
     */
    public void setMorePanelItems(List<KeyboardMenuItem> keyboardMenuItems, KeyboardMenuAdapter.OnMenuItemClickListener menuItemClickListener) {
        if (keyboardMenuItems == null || keyboardMenuItems.size() == 0) {
            setViewVisibility(showBottomButton, GONE);
        }
        keyboardMenuAdapter = new KeyboardMenuAdapter(getContext(), keyboardMenuItems);
        keyboardMenuAdapter.setOnMenuItemClickListener(menuItemClickListener);  //键盘 item 点击事件
        morePanel.setAdapter(keyboardMenuAdapter);
    }

    /**
     * Re-attaches the recorder of the hold-to-record button, if the layout has one.
     */
    public void resetVoiceButton() {
        if (voiceButton != null)
            voiceButton.attachRecorder();
    }

    /**
     * 释放
     */
    public void release() {
        // Unhooks listeners, releases the voice and emoticon views, stops the topic animation and
        // removes every child view. voiceButton, voicePanel and svgaTopic are set to null along
        // the way.
        rootView.removeOnLayoutChangeListener(this);
        setClickListener(showBottomButton, null);
        setClickListener(sendButton, null);
        setClickListener(emoticonButton, null);
        setClickListener(usefulExpressionsMoreButton, null);
        setClickListener(voiceToggleButton, null);
        setClickListener(etContent, null);
        setClickListener(R.id.svga_topic, null);

        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(null);
        }
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.release();
        }
        if (svgaTopic != null) {
            svgaTopic.stop(true);
            svgaTopic = null;
        }
        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }
        if (voicePanel != null) {
            voicePanel.release();
            voicePanel = null;
        }
        removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    /**
     * Grows bottomLayout from 0 to panelHeight. For example, 160 dp is reached over 100 ms. The
     * container and panel become visible when the animation starts, so the first frame is drawn at
     * height 0.
     */
    private void animateBottomHeight(final View panel, int panelHeight, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, panelHeight);
        addHeightUpdater(animator, bottomLayout);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                setViewVisibility(bottomLayout, VISIBLE);
                setViewVisibility(panel, VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator a) {
            }
        });
        animator.start();
    }

    private void showPanelAnimated(boolean startAnimate, long duration, View panel, int panelHeight) {
        // ADJUST_NOTHING keeps the window from resizing while the keyboard drops away under the
        // panel.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (startAnimate) {
            animateBottomHeight(panel, panelHeight, duration);
        } else {
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = panelHeight;
            bottomLayout.setLayoutParams(layoutParams);
            setViewVisibility(bottomLayout, VISIBLE);
            setViewVisibility(panel, VISIBLE);
            hideKeyboard(false);
        }
    }

    /**
     * 隐藏面板, 可选择是否使用属性动画收起底部容器
     *
     * @param startAnimate
     * @param duration
     * @param panel
     */
    private void hidePanelAnimated(boolean startAnimate, long duration, View panel) {
        // ADJUST_RESIZE is restored, so the keyboard resizes the window again once the panel is
        // gone.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (startAnimate) {
            // Only the panel ends GONE; bottomLayout stays VISIBLE at height 0. The callback is
            // delayed 200 ms and dropped if the keyboard has reopened (inputState no longer idle)
            // by then.
            ValueAnimator animator = ValueAnimator.ofInt(panel.getHeight(), 0);
            addHeightUpdater(animator, bottomLayout);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panel, GONE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && inputState == stateIdle) {
                                callback.onPanelHidden();
                            }
                        }
                    }, 200);
                }
            });
            animator.start();
        } else {
            // The instant path runs only when the container is visible, and then hides both the
            // container and the panel.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                setViewVisibility(bottomLayout, GONE);
                setViewVisibility(panel, GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && inputState == stateIdle) {
                            callback.onPanelHidden();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Instant, non-animated hide, used by the runnable that closePanels posts.
     */
    private void hidePanels() {
        hideVisiblePanel(false, 0);
    }

    /**
     * Sets each visible slot to GONE. It changes neither bottomLayout's height nor its visibility,
     * so callers such as showPanel set those themselves.
     */
    public void hideAllPanels(boolean animate) {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                setViewVisibility(panel, GONE);
            }
        }
    }

    /**
     * Hides only the first visible panel in slot order.
     */
    private void hideVisiblePanel(boolean animate, long duration) {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                hidePanelAnimated(animate, duration, panel);
                break;
            }
        }
    }

    /**
     * Writes each animated integer into the view's layout height, so the view relayouts on every
     * frame.
     */
    public void addHeightUpdater(ValueAnimator animator, final View view) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = height;
                view.setLayoutParams(lp);
            }
        });
    }


    private void setSoftInputMode(int mode) {
        // The view's context has to be an Activity for this cast. setAttributes is called only
        // when the mode actually changes.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes.softInputMode != mode) {
                attributes.softInputMode = mode;
                window.setAttributes(attributes);
            }
        }
    }

    public boolean handleTouch(MotionEvent ev) {
        return handleTouch(ev, null);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /**
     * Reacts only to ACTION_DOWN above this view and outside eventView. If a panel is open, it
     * closes it and returns true. If the keyboard is open, it hides the keyboard unless the touch
     * lands in targetView, and returns true either way. Every other touch returns false.
     */
    public boolean handleTouch(MotionEvent ev, View eventView) {
        boolean eat = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean inTarget = isPointInView(targetView, (int) ev.getRawX(), (int) ev.getRawY());

                if (isPanelShowing() && isTouchOutside(ev, eventView)) {
                    if (getVisiblePanel() != null) {
                        // 隐藏视图
                        setViewSelected(emoticonButton, false);
                        if (voicePanel != null) {
                            setViewSelected(voiceToggleButton, false);
                        }
                        setViewSelected(showBottomButton, false);
                        hideVisiblePanel(true, animDuration);
                        setEditFocusable(true);
                        return true;
                    }
                    if (keyboardVisible && inputState == stateKeyboardOpen) {
                        if (!inTarget) { // 点击不在目标视图内时收起软键盘
                            lockInput();
                        }
                        return true;
                    }
                }
                break;
        }
        return eat;
    }

    /**
     * Screen bounds are inclusive on all four edges. A null view raises NullPointerException,
     * which is caught and treated as not inside.
     */
    private boolean isPointInView(View view, int x, int y) {
        boolean inview = false;
        try {
            int[] b = new int[2];
            view.getLocationOnScreen(b);
            int left = b[0];
            int top = b[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            inview = !(y < top || y > bottom || x < left || x > right);
        } catch (NullPointerException ex) { // Avoid crashing when the view doesn't exist
            return false;
        }

        return inview;
    }

    /**
     * Outside means not within eventView's visible rect and above this view's top edge on screen.
     * For example, with the top at y=1500, a touch at y=800 is outside and a touch at y=1600 is
     * not. A null eventView leaves the rect empty, so it excludes nothing.
     */
    private boolean isTouchOutside(MotionEvent ev, View eventView) {
        Rect mRect = new Rect();
        if (eventView != null) {
            eventView.getGlobalVisibleRect(mRect);
        }
        if (ev != null) {
            int[] position = {0, 0};
            getLocationOnScreen(position);
            Context context = getContext();
            if (context == null) {
                return false;
            }
            int pointX = (int) ev.getRawX();
            int pointY = (int) ev.getRawY();
            if (mRect.contains(pointX, pointY)) {
                return false;
            } else if (ev.getRawY() < position[1]) {
                return true;
            }
        }
        return false;
    }

    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    /**
     * Null slots and the given panel itself are skipped.
     */
    private boolean isOtherPanelVisible(View view) {
        for (View panel : panels) {
            if (panel != view && isViewVisible(panel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first visible slot in order: emoticon, more, useful expressions, voice.
     */
    private View getVisiblePanel() {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    public boolean isPanelShowing() {
        // True while any panel is visible, or while the keyboard is up in the open state.
        return getVisiblePanel() != null || (keyboardVisible && inputState == stateKeyboardOpen);
    }

    private void setContentContainerVisible(boolean visible) {
        if (contentContainer != null) {
            setViewVisibility(contentContainer, visible ? VISIBLE : GONE);
        }
    }


    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        if (!this.showBottom) {
            setViewVisibility(showBottomButton, GONE);
        } else {
            setViewVisibility(showBottomButton, VISIBLE);
        }

    }

    public void setBtnText(String string) {
        // Null or empty text leaves the current label in place.
        if (!TextUtils.isEmpty(string)) {
            sendButton.setText(string);
        }
    }

    public void setMaxEms(int max) {
        if (etContent != null) {
            // Installs a single LengthFilter of max characters, replacing every other filter on
            // the field.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
    }


    /**
     * The text is stored under "lastContent" followed by the id and the type. For example, id 42
     * and type 1 give "lastContent421".
     */
    public void saveContent() {
        if (contentId != -1 && etContent.getText() != null) {
            String content = etContent.getText().toString();
            SPManager.getInstance().putString("lastContent" + contentId + contentType, content);
        }
    }

    public void restoreContent(int targetId, int type) {
        // The id and type are stored first, so a later saveContent writes to the same key. An
        // empty stored value clears the field, and the cursor ends at the end of the text either
        // way.
        contentId = targetId;
        contentType = type;
        String content = SPManager.getInstance().getString("lastContent" + contentId + contentType);
        if (TextUtils.isEmpty(content)) {
            etContent.setText("");
        } else {
            etContent.setText(content);
        }
        moveCursorToEnd();
    }

    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
        // The host may get onInputReady several times: here, on attach to the window and after
        // each layout of the text field.
        if (etContent != null && callback != null) {
            callback.onInputReady();
        }
    }

    /**
     * 根据资源ID设置点击监听, 视图为空时忽略
     *
     * @param resId
     * @param listener
     */
    private void setClickListener(int resId, View.OnClickListener listener) {
        // Looks the view up by id and sets its listener; a missing view is silently skipped.
        View view = findViewById(resId);
        setClickListener(view, listener);
    }

    private void setClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    public void setViewVisibility(int resId, int visibility) {
        View view = findViewById(resId);
        setViewVisibility(view, visibility);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
    }

    private boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    private void setViewSelected(View view, boolean selected) {
        if (view == null) return;
        view.setSelected(selected);
    }


    public EmoticonEditText getEtContent() {
        return etContent;
    }

    public SVGAImageView getSvgaTopic() {
        return svgaTopic;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports readiness again on every attach, but only if a callback has already been set.
        if (callback != null) {
            callback.onInputReady();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    /**
     * 是否发送太快
     */
    public boolean isFastClick() {
        // Only accepted clicks update lastClickTime. With the last accepted click at 1000 ms, a
        // click at 1500 ms is rejected (500 < 800) and one at 1900 ms is accepted and stored.
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < minClickInterval) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }


    /**
     * 聊天输入框回调接口
     * <p>
     * {@link #onTextChanged2(CharSequence)}文字更改状态监听
     * {@link #onSendMessage(int, String)}发送消息回调
     * {@link #onKeyboardShown()}软键盘显示回调
     * {@link #onPanelShown(View)}面板显示回调
     * {@link #onPanelHidden()}面板隐藏回调
     * {@link #onInputReady()}布局加载完成监听
     */
    public interface ChatInputCallback {
        /**
         * Receives the text after any double newline has been collapsed, and may fire twice for
         * one edit because of the write-back.
         */
        default void onTextChanged2(CharSequence charSequence) {

        }

        ;

        /**
         * vipBuyType is 1 when the barrage switch exists and is checked, otherwise 0. content is
         * already trimmed for typed text and tapped tags, but list-panel expressions arrive as
         * stored.
         */
        default void onSendMessage(int vipBuyType, String content) {

        }

        ;

        /**
         * Fires after showPanel unless the call closed an already open panel.
         */
        default void onPanelShown(View panel) {

        }

        ;

        default void onKeyboardShown() {

        }

        ;
        default void onTopicClick() {

        }

        ;

        /**
         * Fires when the keyboard closes with no panel visible, and 200 ms after a panel hide if
         * the input is still idle.
         */
        default void onPanelHidden() {

        }

        ;

        default void onInputReady() {

        }

        ;
        default void onTopicsTipClick() {

        }

        ;
        default void onCommonWordsClick() {

        }

        ;


    }
}
