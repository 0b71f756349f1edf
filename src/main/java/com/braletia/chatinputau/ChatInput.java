/*
 * Inflates one of several input-bar layouts chosen by a styled attribute and coordinates which of
 * the soft keyboard, the emoticon panel or the voice controls occupies the area under the edit
 * box. KeyboardLayout reports keyboard changes into softKeyboardShown and the two-value
 * inputState, and showPanel, closePanels, hideInputPanels and handleTouch read both to decide what
 * to show or hide. Panels appear by growing or shrinking bottomLayout's height, either animated or
 * set directly, while the window's soft input mode switches between adjust-nothing and
 * adjust-resize. The host gets events through ChatInputCallback and ItemClickListener. Drafts are
 * stored per session in SPManager, and release unhooks the listeners.
 */
package com.braletia.chatinputau;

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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.chatinputau.keyboard.KeyboardLayout;
import com.braletia.chatinputau.voice.RecordListener;
import com.braletia.chatinputau.voice.VoiceButton;
import com.braletia.chatinputau.voice.VoicePanelView;
import com.braletia.shape.AnsenLinearLayout;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;

/**
 * Registered as a layout-change listener on rootView in setupListeners and removed again in
 * release.
 */
public class ChatInput extends FrameLayout implements View.OnLayoutChangeListener {
    private RelativeLayout bottomLayout;
    private View rootView;
    private EmoticonEditText etContent;
    private ImageView emoticonButton;
    private EmoticonLayout emoticonLayout;
    private TextView sendButton;
    private KeyboardLayout keyboardLayout;
    private AnsenLinearLayout etContentContainer;
    private ImageView voiceToggleButton;
    private VoiceButton voiceButton;
    private VoicePanelView voicePanel;
    //emoticons等面板
    private int emoticonPanelHeight = DisplayHelper.dp2px(220);
    /**
     * Target pixel height of bottomLayout while the voice panel is shown, in the same way
     * emoticonPanelHeight is used for the emoticon panel.
     */
    private int voicePanelHeight = DisplayHelper.dp2px(180);
    /**
     * Duration in milliseconds for the animated expand and collapse of bottomLayout.
     */
    private int animationDuration = 100;

    //软键盘是否显示
    private boolean softKeyboardShown = false;
    //显示语音按钮
    private boolean showVoiceButton = true;
    /**
     * Stays -1 until restoreContent runs, and saveContent writes nothing while it is -1.
     */
    private int sessionId = -1;
    private int subId = -1;
    private ChatInputCallback callback;
    /**
     * Four slots: index 0 holds the emoticon panel and index 3 the voice panel, while slots 1 and
     * 2 stay null. The loops over this array pass every slot through isVisible, which treats null
     * as hidden, and they check slots in index order.
     */
    private View[] panels;
    /**
     * Static, so every ChatInput in the process uses the same 800 ms minimum gap between accepted
     * sends.
     */
    private static long minClickInterval = 800;//限制点击间隔
    /**
     * Written only when isRapidClick accepts a click, so rejected taps do not extend the blocking
     * window.
     */
    private long lastClickTime;//上次点击时间

    // 节点状态
    private int stateIdle = 1;
    /**
     * inputState moves only between this value and stateIdle, and only from the keyboard listener
     * in setupListeners.
     */
    private int stateKeyboardOpen = 2;
    // 当前节点
    private int inputState = stateIdle;
    /**
     * Set through setItemClick. onClick calls it for the camera, image and call views without a
     * null check, so it has to be set before those views can be tapped.
     */
    private ItemClickListener itemClickListener;

    /**
     * Handles only the IME send action. It returns false, so the event is not reported as
     * consumed.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {//点击软键盘发送按钮
                // The trimmed text goes through sendText, which applies the same rapid-click guard
                // as the send button.
                if (etContent.getText() != null) {
                    String msg = etContent.getText().toString().trim();
                    sendText(msg);
                }
            }
            return false;
        }
    };

    protected TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Removes one line break of the first blank line whenever the text holds one. setText runs this
            // watcher again before returning, so the callback below also sees every intermediate
            // sequence. The cursor is moved because setText resets the selection.
            if (s != null && s.toString().contains("\n\n")) {
                int idx = s.toString().indexOf("\n\n");
                s = TextUtils.concat(s.subSequence(0, idx), s.subSequence(idx + 1, s.length()));
                etContent.setText(s);
                moveCursorToEnd();
            }

            if (callback != null) {
                callback.onTextChanged3(s);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Runs after onTextChanged, including any collapsing of blank lines. Text made only of
        // spaces or line breaks, such as "  \n", trims to length 0 and hides the send button.
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s) || s.toString().trim().length() <= 0) {
                setViewVisibility(sendButton, View.GONE);
            } else {
                setViewVisibility(sendButton, View.VISIBLE);
            }
        }
    };
    /**
     * One listener shared by all bound views, dispatching on view id.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String msg = etContent.getText().toString().trim();
                sendText(msg);
            } else if (v.getId() == R.id.iv_voice) {
                // With a voice panel the toggle simply opens or closes it. Without one, a selected
                // toggle means the voice button is showing, so closePanels switches back to the
                // edit box. Otherwise showTextInput swaps the edit box for the voice button.
                if (voicePanel != null) {
                    toggleVoicePanel();
                } else if (voiceToggleButton.isSelected()) {
                    closePanels();
                } else {
                    showTextInput();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.et_content) {
                // Tapping the edit box closes whatever panel is open and asks for the keyboard,
                // because closePanels always ends with showSoftInput.
                closePanels();
            } else if (v.getId() == R.id.iv_show_bottom) {//显示底部弹框
                resetEmoticonAndVoiceIconsOnShowBottom();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                resetEmoticonAndVoiceIcons();
            } else if (v.getId() == R.id.tv_item) {
                //服务的发送
                String msg = ((TextView) v).getText().toString().trim();
                sendText(msg);
            } else if (v.getId() == R.id.tv_camera) {
                // itemClickListener receives one of the three fixed strings "camera", "image" or
                // "conversation".
                itemClickListener.onItemClick("camera");
            } else if (v.getId() == R.id.tv_image) {
                itemClickListener.onItemClick("image");
            } else if (v.getId() == R.id.tv_call) {
                itemClickListener.onItemClick("conversation");
            }

        }
    };
    /**
     * Emoticon picks and deletes from the panel act directly on the edit box, whose textWatcher
     * then updates the send button.
     */
    protected EmoticonLayout.Callback emoticonCallback = new EmoticonLayout.Callback() {

        @Override
        public void onEmoticonClick(Emoticon emoticon) {
            etContent.insertEmoticon(emoticon);
        }

        @Override
        public void onDeleteClick() {
            etContent.deleteEmoticon();
        }
    };

    private boolean haveSwitchButton = false;
    private boolean unusedFlag = false;

    /**
     * Only stored and read back through its setter and getter.
     */
    private boolean canOpenUEPanel = false;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * A missing initialViewStyle attribute reads as -1, and it falls through the switch with the
     * default layout, just as any unlisted value does.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        int layoutId = R.layout.layout_chat_input_default_au;
        switch (ta.getInt(R.styleable.ChatInput2_initialViewStyle, -1)) {
            case 0:
                layoutId = R.layout.layout_chat_input_default_au;
                break;
            case 1:
                layoutId = R.layout.layout_chat_input_live;
                break;
            case 2:
                layoutId = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                layoutId = R.layout.layout_chat_input_group;
                break;
            case 4:
                layoutId = R.layout.layout_chat_input_service_au;
                break;
        }
        // Because attachToRoot is true, inflate returns this ChatInput itself, so calls on
        // rootView and plain findViewById search the same view tree.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        etContent = rootView.findViewById(R.id.et_content);
        etContentContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceToggleButton = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonLayout = rootView.findViewById(R.id.el_emoticon_panel);
        emoticonButton = findViewById(R.id.iv_emoticon);
        sendButton = findViewById(R.id.tv_send);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        bottomLayout = findViewById(R.id.rl_bottom);
        // Some layouts have no voice panel. Then this stays null and the code falls back to the
        // inline voiceButton mode throughout.
        voicePanel = findViewById(R.id.rl_audio_panel);
        // Must run after the lookups above, because it copies the found panels into the panels
        // array.
        initPanels();
        //监听
        setupListeners();
        // The attribute has already been read, so the TypedArray is recycled once the views are
        // wired.
        ta.recycle();
        // Each tip is shown only while its per-user flag is unset. The key is built with
        // userScopedKey, so a flag for one user does not hide the tip for another.
        if (!SPManager.getInstance().getBoolean(userScopedKey("chat_input_show_bottom_tip"))) {
            setViewVisibility(R.id.tv_show_bottom_tip, View.VISIBLE);//底部弹框tip未出现过
        }

        if (!SPManager.getInstance().getBoolean(userScopedKey("chat_input_show_topics_tip"))) {
            setViewVisibility(R.id.tv_topics_tip, View.VISIBLE);//底部话题tip未出现过

        }
        if (!SPManager.getInstance().getBoolean(userScopedKey("chat_input_send_redpacket_tip"))) {
            setViewVisibility(R.id.tv_send_redpacket_tip, View.VISIBLE);//发红包入口tip
        }

    }


    private void initPanels() {
        panels = new View[4];

        if (emoticonLayout != null) {
            panels[0] = emoticonLayout;
        }
        if (voicePanel != null) {
            panels[3] = voicePanel;
        }


    }


    /**
     * 显示emoji
     */
    protected void toggleEmoticonPanel() {
        //已选中
        if (isViewSelected(emoticonButton)) {
            // closePanels also clears this selection. The explicit call keeps the icon state
            // correct even on the path where no panel was found visible.
            closePanels();
            setViewSelected(emoticonButton, false);
        } else {
            // Passing true makes showPanel drop edit-box focusability before the panel appears,
            // except on the keyboard-shown path.
            showPanel(emoticonLayout, emoticonPanelHeight, true);
            //emoji按钮选中状态
            setViewSelected(emoticonButton, true);
        }

        //如果语音按钮被按下状态，取消
        setViewSelected(voiceToggleButton, false);
    }

    /**
     * Only clears the selected state of the two toggle icons. Panels and keyboard are left as they
     * are.
     */
    private void resetEmoticonAndVoiceIcons() {
        //更改icon状态
        setViewSelected(emoticonButton, false); //emoji状态要恢复
        //语音按钮状态恢复
        setViewSelected(voiceToggleButton, false);
    }

    private void resetEmoticonAndVoiceIconsOnShowBottom() {
        //更改icon状态
        setViewSelected(emoticonButton, false); //emoji状态要恢复
        //语音按钮状态恢复
        setViewSelected(voiceToggleButton, false);
    }

    /**
     * Mirrors toggleEmoticonPanel for the voice panel. The emoticon icon is always deselected
     * afterwards, so at most one toggle appears selected.
     */
    public void toggleVoicePanel() {
        if (isViewSelected(voiceToggleButton)) {
            //语音按钮已选中
            closePanels();
            setViewSelected(voiceToggleButton, false);
        } else {
            // voicePanel may be null here. This method is reached from onClick only when it is
            // non-null.
            showPanel(voicePanel, voicePanelHeight, true);
            setViewSelected(voiceToggleButton, true);
        }
        //emoji按钮恢复未选中的状态
        setViewSelected(emoticonButton, false);
    }

    //显示语音按钮 隐藏输入框
    protected void showTextInput() {
        // The selected toggle marks voice-button mode, and closePanels and showPanel check that
        // state to swap the edit box back.
        setViewSelected(voiceToggleButton, true);
        //语音按钮视图显示
        setViewVisibility(voiceButton, View.VISIBLE);
        setContainerVisible(false);//编辑框隐藏
        setEditFocusable(true);
        // hideKeyboard clears the edit box's focusability, which keeps the keyboard from popping
        // back while the voice button is up. Without a keyboard, any open panel is collapsed
        // instead.
        if (softKeyboardShown) {
            hideKeyboard();//隐藏软键盘
        } else {
            setViewSelected(emoticonButton, false);
            hidePanels(true, animationDuration);//隐藏面板
        }
    }

    /**
     * Called once from initView. The callback is normally still null at that point, so the onReady
     * call at the end usually does nothing, and setCallback reports readiness later.
     */
    protected void setupListeners() {
        rootView.addOnLayoutChangeListener(this);
        bindClick(sendButton, clickListener);
        bindClick(emoticonButton, clickListener);
        bindClick(voiceToggleButton, clickListener);
        bindClick(etContent, clickListener);
        //emoji的实现
        if (emoticonLayout != null) {
            emoticonLayout.setCallback(emoticonCallback);
        }

        // etContent
        if (etContent != null) {
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }

        //软键盘显示状态的监听
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {

            @Override
            public void onKeyboardStateChanged(boolean shown, int keyboardHeight) {
                softKeyboardShown = shown;// 软键盘显示标志（键盘收起是false 开启是true）
                // Only the keyboard-closed edge out of stateKeyboardOpen reports onPanelClosed,
                // and only when no panel took its place. Switching from keyboard to emoticons
                // therefore does not announce a closure.
                if (inputState == stateKeyboardOpen && !shown) {
                    if (callback != null && getVisiblePanel() == null) {
                        callback.onPanelClosed();
                    }
                    inputState = stateIdle;
                } else if (inputState == stateIdle && shown) {
                    // A keyboard report that repeats the current state changes nothing, because
                    // each branch requires the opposite starting state.
                    inputState = stateKeyboardOpen;
                }
            }
        });

        // These views exist only in some layouts. bindClick skips ids that are not found.
        bindClick(R.id.tv_camera, clickListener);
        bindClick(R.id.tv_image, clickListener);
        bindClick(R.id.tv_call, clickListener);

        // onReady can fire several times: here, in setCallback, in onAttachedToWindow and after
        // every edit-box layout pass. Implementations should tolerate repeats.
        if (callback != null) {
            callback.onReady();//初始化完成
        }
    }

    //点击
    public void setItemClick(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击事件监听
     */
    public interface ItemClickListener {
        void onItemClick(String type);
    }

    /**
     * user + pref_key
     *
     * @param key pref_key
     */
    public String userScopedKey(String key) {
        // For user id 42 and key "chat_input_show_bottom_tip" this yields
        // "42_chat_input_show_bottom_tip".
        return String.format("%s_%s", RuntimeData.getInstance().getUserId(), key);
    }

    //发送文本消息
    private void sendText(String msg) {
        //两次点击有间隔
        if (isRapidClick()) {
            // The guard runs before the empty check, so an accepted tap on empty text still starts
            // a new 800 ms window. For example, sends at 1000, 1500 and 1900 ms: the first is
            // accepted, the second is dropped (gap 500), and the third is accepted (gap 900 from
            // 1000).
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            if (callback != null) {
                // Text messages use event type 0. The edit box is not cleared here.
                callback.onSendMessage(0, msg);
            }
        }
    }

    public void closePanels() {
        //查找已显示的面板
        View panel = getVisiblePanel();
        //emoji图标 取消选中状态
        setViewSelected(emoticonButton, false);
        //语音按钮 取消选中状态
        setViewSelected(voiceToggleButton, false);

        // The visible panel is hidden 300 ms later, without animation, through hidePanelsTask,
        // while the keyboard request below goes out at once.
        if (panel != null) {
            //面板延迟隐藏
            Runnable task = hidePanelsTask;
            if (task != null) {
                panel.postDelayed(task, 300);
            }
            setViewSelected(emoticonButton, false);
        } else {
            // In voice-panel layouts a visible voice panel was already handled above. This branch
            // mainly restores the edit box when the inline voice button is showing.
            View mayClose = voicePanel == null ? voiceButton : voicePanel;

            //语音视图显示时 切回编辑框
            if (isVisible(mayClose)) {
                setViewSelected(voiceToggleButton, false);
                setViewVisibility(voiceButton, View.GONE);
                setContainerVisible(true);
            }
        }
        // Runs on every path, so closePanels always ends with the edit box focused and a keyboard
        // request.
        showSoftInput();
    }

    private void showPanel(View panelContainer, int panelHeight,
                           boolean animation) {
        // With the keyboard up, the panel is shown at full height at once. switchPanel then sets
        // adjust-nothing and hides the keyboard, so the window does not resize as the keyboard
        // leaves.
        if (softKeyboardShown) {
            //软键盘已打开 直接显示面板
            switchPanel(false, 0, panelContainer, panelHeight);
            //回调：点击展示了【底部弹窗】
            if (callback != null) {
                callback.onPanelShown(panelContainer);//面板弹出的时候触发
            }
            return;
        }
        // When switching between panels, bottomLayout is already visible. Only its height is
        // changed, and the new panel slides in with the enter animation instead of a height
        // animation.
        if (hasOtherVisiblePanel(panelContainer)) {//其他面板已显示
            setEditFocusable(!animation);
            //隐藏面板
            hidePanelViews(true);
            ViewGroup.LayoutParams layoutParams = bottomLayout
                    .getLayoutParams();
            layoutParams.height = panelHeight;
            bottomLayout.setLayoutParams(layoutParams);
            setViewVisibility(panelContainer, View.VISIBLE);
            panelContainer.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.chatinput_bottom_enter));
        } else {//其他panel均隐藏状态
            // In voice-button mode the edit box comes back before the panel grows, so the input
            // row is complete when the panel appears.
            if (isVisible(voiceButton)) {//语音按钮可见
                setViewSelected(voiceToggleButton, false);//【语音按钮置为未选中状态】
                setViewVisibility(voiceButton, View.GONE);//隐藏【语音按钮】
                //编辑框状态设置
                setContainerVisible(true);//显示编辑框
                setEditFocusable(!animation);

                //面板的切换
                switchPanel(true, animationDuration, panelContainer, panelHeight);
            } else if (isVisible(panelContainer)) {//自身可见
                animateOutPanel(true, animationDuration, panelContainer);
                return;
            } else {
                setEditFocusable(!animation);
                //面板的切换
                switchPanel(true, animationDuration, panelContainer, panelHeight);
            }
        }
        //回调：点击展示了【底部弹窗】
        if (callback != null) {
            callback.onPanelShown(panelContainer);
        }
    }

    /**
     * An empty edit box is skipped, since there is no later position to move to.
     */
    public void moveCursorToEnd() {
        if (etContent.getText() != null
                && etContent.getText().length() > 0) {
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * setEditFocusable(false) makes the edit box focusable and requests focus before the keyboard
     * request. onKeyboardShown fires once the request is made, not when the keyboard actually
     * appears.
     */
    public void showSoftInput() {
        setEditFocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(etContent, 0);
        if (callback != null) {
            callback.onKeyboardShown();//键盘展示回调
        }
    }

    /**
     * With focus true the edit box loses focusability, and with false it is made focusable and
     * focused, as described in setEditFocusable.
     */
    public void hideSoftInput(boolean focus) {
        setEditFocusable(focus);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    //参数为true时取消编辑框焦点，为false时可获取焦点并请求焦点
    private void setEditFocusable(boolean focusable) {
        etContent.setFocusable(!focusable);
        etContent.setFocusableInTouchMode(!focusable);
        if (!focusable) {
            etContent.requestFocus();
        }
    }

    //隐藏软键盘   焦点替换掉
    public void hideKeyboard() {
        // Passing true removes focusability, so a later tap does not reopen the keyboard until
        // something calls setEditFocusable(false) again.
        hideSoftInput(true);
    }

    //隐藏软键盘或面板
    public void hideInputPanels() {
        MLog.i("chatinput", "hideSoftInput");
        if (softKeyboardShown) {
            hideKeyboard();
        } else {
            if (getVisiblePanel() != null) {
                hidePanels(true, animationDuration);
            }
        }
        setViewSelected(voiceToggleButton, false);
        setViewSelected(emoticonButton, false);
    }

    public void setContent(String content) {
        if (etContent == null) {
            return;
        }
        // setText runs the textWatcher, so the send button and onTextChanged3 follow the new
        // content.
        etContent.setText(content);
    }

    public void setHint(String msg) {
        if (etContent == null || msg == null) {
            return;
        }
        etContent.setHint(msg);
    }

    public void setFilters(InputFilter[] filter) {
        if (etContent == null || filter == null) {
            return;
        }
        // Replaces the whole filter array. setMaxEms does the same, so the later of the two calls
        // wins.
        etContent.setFilters(filter);
    }

    public void setCanOpenUEPanelView(boolean canOpenUEPanel) {
        this.canOpenUEPanel = canOpenUEPanel;
    }

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    public void resetVoiceButton() {
        if (voiceButton != null) {
            // Called when the inline voice button is used, and does nothing in layouts without it.
            voiceButton.prepareRecorder();
        }
    }


    /**
     * Unhooks the click, editor, layout and keyboard listeners and releases the voice and emoticon
     * components before dropping all child views.
     */
    public void release() {
        rootView.removeOnLayoutChangeListener(this);
        //反注册
        bindClick(sendButton, null);
        bindClick(emoticonButton, null);
        bindClick(voiceToggleButton, null);
        bindClick(etContent, null);
        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }

        if (emoticonLayout != null) {
            emoticonLayout.setCallback(null);
            emoticonLayout.release();
        }

        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }

        if (voicePanel != null) {
            voicePanel.release();
            voicePanel = null;
        }

        this.removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    /**
     * Shared instance, so the delayed hide posted by closePanels always collapses without
     * animation.
     */
    private Runnable hidePanelsTask = new Runnable() {

        @Override
        public void run() {
            hidePanelsAnimated();
        }
    };

    /**
     * Edit-box layout completion is reported to the host as onReady.
     */
    private EmoticonEditText.OnLayoutCompleteListener layoutCompleteListener = new EmoticonEditText.OnLayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onReady();
            }
        }
    };





    /**************************************************************************************************************************************************/

    public interface ChatInputCallback {


        //编辑框文本改变
        default void onTextChanged3(CharSequence s) {

        }

        /**
         * Every method has an empty default, so a host implements only the events it needs.
         */
        default void onSendMessage(int eventType, String text) {
        }

        default void onReady() {
        }

        default void onPanelClosed() {
        }

        default void onKeyboardShown() {
        }

        default void onPanelShown(View view) {

        }
    }


    //面板高度展开动画
    private void animatePanelHeight(final View panelContainer, int height,
                                    long duration) {
        // Grows bottomLayout, not the panel itself, from 0 to the target height. The panel is made
        // visible at the start so its content is revealed as the height grows.
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        addHeightUpdater(animator, bottomLayout);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                //分别显示
                setViewVisibility(bottomLayout, View.VISIBLE);
                setViewVisibility(panelContainer, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

        });
        animator.start();
    }


    /**
     * 面板的切换
     *
     * @param animation      是否使用动画
     * @param duration       持续时间
     * @param panelContainer 要显示的面板
     * @param panelHeight    面板高度
     */
    private void switchPanel(boolean animation, long duration,
                             View panelContainer, int panelHeight) {
        // Adjust-nothing keeps the window from resizing while the panel takes the space the
        // keyboard used.
        setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animation) {
            animatePanelHeight(panelContainer, panelHeight, duration);//渐展示面板
        } else {
            ViewGroup.LayoutParams layoutParams = bottomLayout
                    .getLayoutParams();
            layoutParams.height = panelHeight;
            bottomLayout.setLayoutParams(layoutParams);
            setViewVisibility(bottomLayout, View.VISIBLE);
            setViewVisibility(panelContainer, View.VISIBLE);
            // Passing false keeps the edit box focused while the keyboard is dismissed, so the
            // cursor stays active above the panel.
            hideSoftInput(false);
        }
    }

    //收起面板
    private void animateOutPanel(boolean animation, long duration,
                                 final View panelContainer) {
        // Adjust-resize is restored before collapsing, so a following keyboard pushes the layout
        // up again.
        setWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animation) {
            // Starts from the panel's current height and animates bottomLayout down to 0. At the
            // end only the panel is set GONE, and bottomLayout stays VISIBLE with height 0.
            ValueAnimator animator = ValueAnimator.ofInt(
                    panelContainer.getHeight(), 0);

            addHeightUpdater(animator, bottomLayout);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panelContainer, View.GONE);
                    // Checked 200 ms later: if the keyboard opened in the meantime, inputState is
                    // no longer stateIdle and no closure is reported.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && inputState == stateIdle)
                                callback.onPanelClosed();
                        }
                    }, 200);
                }

            });
            animator.start();
        } else {
            // The immediate path acts only if bottomLayout is still visible. Otherwise it neither
            // hides views nor calls back.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                //隐藏时也要进行回调
                setViewVisibility(bottomLayout, View.GONE);
                setViewVisibility(panelContainer, View.GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && inputState == stateIdle)
                            callback.onPanelClosed();
                    }
                }, 200);
            }
        }
    }


    //隐藏面板
    private void hidePanelsAnimated() {
        // Runs from hidePanelsTask, so the delayed collapse in closePanels is immediate, with no
        // animation.
        hidePanels(false, 0);
    }

    /**
     * 隐藏面板视图
     *
     * @param animation 动画
     */
    public void hidePanelViews(boolean animation) {
        // Hides every visible panel at once, leaving bottomLayout's height and visibility
        // unchanged for the caller to adjust.
        for (View panelContainer : this.panels) {
            if (isVisible(panelContainer)) {
                setViewVisibility(panelContainer, View.GONE);
            }
        }
    }


    //隐藏逻辑
    private void hidePanels(boolean animation, long duration) {
        // Collapses only the first visible panel found. The show paths normally leave at most one
        // visible.
        for (View panelContainer : this.panels) {
            if (isVisible(panelContainer)) {
                animateOutPanel(animation, duration, panelContainer);
                break;
            }
        }
    }

    //给要展开的视图添加高度更新监听器
    public void addHeightUpdater(ValueAnimator animator, final View view) {
        // Each animation frame writes the animated integer into the view's layout height and
        // reapplies the params, which triggers a relayout.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height;
                view.setLayoutParams(params);
            }
        });
    }

    private void setWindowSoftInputMode(int mode) {
        // The context is cast straight to Activity, so this view has to be created with an
        // Activity context.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams layoutParams = activity.getWindow()
                    .getAttributes();
            // Writes window attributes only on a real change, so repeated panel switches do not
            // reapply the same mode.
            if (layoutParams.softInputMode != mode) {//只有不同的时候才重置
                layoutParams.softInputMode = mode;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    //设置触摸焦点监听
    public boolean handleTouch(MotionEvent ev) {
        // Without a sub view, every tap above this input counts as outside.
        return handleTouch(ev, null);
    }

    /**
     * Area where a tap in keyboard mode is still consumed but does not hide the keyboard.
     */
    private View targetView;

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    //聊天界面如果有符合范围的编辑框的话 要添加
    public boolean handleTouch(MotionEvent ev, View subView) {
        boolean consume = false;
        boolean isDown = ev.getAction() == MotionEvent.ACTION_DOWN;
        // Only ACTION_DOWN is examined. Moves and ups always return false.
        if (!isDown) {
            return false;
        }
        // Uses raw screen coordinates, matching the getLocationOnScreen values used in
        // isPointInView.
        boolean inTarget = isPointInView(targetView, (int) ev.getRawX(),
                (int) ev.getRawY());

        //是否已显示
        if (isPanelShowing()) {
            //触摸点是否在面板外
            if (isTouchOutside(ev, subView)) {
                //是否有输入面板显示
                if (getVisiblePanel() != null) {
                    //隐藏
                    setViewSelected(emoticonButton, false);

                    // In layouts without a voice panel, the voice toggle marks voice-button mode,
                    // which a tap outside must not undo.
                    if (voicePanel != null) {
                        setViewSelected(voiceToggleButton, false);
                    }
                    hidePanels(true, animationDuration);
                    setEditFocusable(true);
                    // The down event is consumed, so the tap that closes a panel does not also
                    // reach the content underneath.
                    return true;
                } else {
                    //键盘模式
                    if (softKeyboardShown && inputState == stateKeyboardOpen) {
                        if (!inTarget) {
                            hideKeyboard();
                        }
                        return true;
                    }
                }
            } else {
                consume = false;
            }
        } else {
            consume = false;
        }
        return consume;
    }

    /**
     * Bounds are inclusive on all sides and use measured size. A view at (0, 1000) measuring 1080
     * by 150 matches y from 1000 to 1150.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return ((y >= location[1]) && (y <= (location[1] + view
                .getMeasuredHeight())))
                && (x >= location[0] && x <= (location[0] + view
                .getMeasuredWidth()));
    }

    //判断是否触摸到了输入框上方的外部区域
    private boolean isTouchOutside(MotionEvent ev, View itemView) {
        // With no itemView the rect stays empty, and contains on an empty rect is false, so no
        // area is excluded.
        Rect rect = new Rect();
        if (itemView != null) {
            itemView.getGlobalVisibleRect(rect);
        }

        boolean shouldClose = false;
        if (ev != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            this.getLocationOnScreen(leftTop);
            // bottom holds the top edge of this view on screen. For a top at y=1500, a tap at rawY
            // 800 counts as outside, while one at 1600 does not.
            int bottom = leftTop[1];
            if (getContext() == null) {
                return false;
            }

            //触摸点在itemView范围内时不关闭
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            }
            if (ev.getRawY() < bottom) {//触摸点在上边
                shouldClose = true;
            }
        }
        return shouldClose;
    }

    //视图是否可见
    private boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    //有其他可见的面板
    private boolean hasOtherVisiblePanel(View panel) {
        for (View p : this.panels) {
            if (p != panel && isVisible(p)) {
                return true;
            }
        }
        return false;
    }

    //有谁可见
    private View getVisiblePanel() {
        // Returns the first visible panel in array order, so the emoticon panel is found before
        // the voice panel.
        for (View p : this.panels) {
            if (isVisible(p)) {
                return p;
            }
        }
        return null;
    }

    //当前面板是否展示
    public boolean isPanelShowing() {
        // Counts as showing if a panel is visible or the keyboard is up in stateKeyboardOpen, and
        // handleTouch reacts only in that case.
        return getVisiblePanel() != null
                || (softKeyboardShown && inputState == stateKeyboardOpen);
    }

    private void setContainerVisible(boolean visible) {
        if (etContentContainer != null) {
            setViewVisibility(etContentContainer, visible ? View.VISIBLE : View.GONE);
        }
    }

    //显示语音按钮
    public void setShowVoiceBtn(boolean showVoiceBtn) {
        // Only changes the toggle's visibility. Voice state already set through the toggle is left
        // alone.
        showVoiceButton = showVoiceBtn;
        if (!showVoiceButton) {
            setViewVisibility(voiceToggleButton, View.GONE);
        } else {
            setViewVisibility(voiceToggleButton, View.VISIBLE);
        }
    }

    //设置发送按钮的文本
    public void setBtnText(String text) {
        // Null or empty text keeps the current label.
        if (!TextUtils.isEmpty(text)) {
            sendButton.setText(text);
        }
    }


    public void setMaxEms(int ems) {
        if (etContent != null) {
            // Installs one LengthFilter capping the text at ems characters and drops any filters
            // set earlier.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ems)});
        }

    }

    public void startRecording(Activity activity, String orderNo) {

        // Setup goes to the voice panel when the layout has one, and otherwise to the inline voice
        // button.
        if (voicePanel != null) {
            voicePanel.setup(activity, orderNo);
        } else {
            voiceButton.setup(activity, orderNo);
        }
    }

    public void setVoiceListener(RecordListener callback) {
        if (voicePanel != null) {
            voicePanel.setVoiceListener(callback);
        } else {
            voiceButton.setVoiceListener(callback);
        }
    }


    /******************************************************************************************************************/
    //控件操作  通过控件id找到对应的控件
    private void bindClick(int viewId, OnClickListener l) {
        // Looks the view up by id and goes through the null-safe overload, so ids absent from the
        // current layout are skipped.
        bindClick(findViewById(viewId), l);
    }

    private void bindClick(View v, OnClickListener l) {
        if (v == null) {
            return;
        }
        v.setOnClickListener(l);
    }

    //设置视图可见性
    public void setViewVisibility(int viewId, int state) {
        // Public so hosts can toggle views by id, such as the tip views. An id not found in the
        // current layout is ignored.
        setViewVisibility(findViewById(viewId), state);
    }

    //设置某个控件可见性
    private void setViewVisibility(View v, int state) {
        if (v == null) {
            return;
        }
        v.setVisibility(state);
    }

    //视图被选中
    private boolean isViewSelected(View v) {
        if (v == null) {
            return false;
        }
        return v.isSelected();
    }

    //视图选中的标记
    private void setViewSelected(View v, boolean selected) {
        if (v == null) {
            return;
        }
        v.setSelected(selected);
    }

    //回调设置
    public void setCallback(ChatInputCallback callback) {
        // Reports onReady immediately when the edit box exists, so a host attached after
        // construction still gets the signal.
        this.callback = callback;
        if (etContent != null && callback != null) {
            callback.onReady();
        }
    }

    //保存内容到sp
    public void saveContent() {
        if (sessionId != -1 && etContent.getText() != null) {
            String content = etContent.getText().toString();
            // The key joins both ids without a separator: session 12 with subId 3 gives
            // "lastContent123". The raw text is stored without trimming.
            SPManager.getInstance().putString("lastContent" + sessionId + subId, content);
        }
    }

    /**
     * 切换到与 userId 的会话: 同 restoreContent
     */
    public void setChatUserIds(int userId, int selfId) {
        // Just forwards to restoreContent, with userId as the session id and selfId as the sub id.
        restoreContent(userId, selfId);
    }

    //从sp还原内容
    public void restoreContent(int sessionId, int subId) {
        this.sessionId = sessionId;
        this.subId = subId;
        // The stored draft replaces the current text. An empty or missing value clears the box,
        // and either way the textWatcher runs.
        String content = SPManager.getInstance().getString("lastContent" + sessionId + subId);
        if (TextUtils.isEmpty(content)) {
            etContent.setText("");
        } else {
            etContent.setText(content);
        }
        // setText resets the selection, so the cursor is moved after the restored text.
        moveCursorToEnd();
    }


    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * 快速点击的处理
     */
    public boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long fastClickDuration = now - lastClickTime;
        // Returns true while fewer than 800 ms have passed since the last accepted click. For a
        // last click at 10000 ms, a call at 10500 is rapid and one at 10800 is accepted.
        if (fastClickDuration < minClickInterval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The host may have set the callback before attachment, so readiness is reported again
        // once the view is in a window.
        if (callback != null) {
            callback.onReady();
        }
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {

    }
}
