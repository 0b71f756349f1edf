/*
 * Declares the callback hooks a listener receives for user actions and lifecycle events, with many
 * hooks overloaded by payload type. Nine methods are abstract and all the others are empty
 * defaults. An implementer must therefore write those nine and may override the rest. Because it
 * has more than one abstract method, the interface cannot be the target of a lambda.
 */
package com.app.controller;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;

public interface ActionListener {

	/**
	 * One of the nine abstract hooks. The onSubmit overloads differ only by payload type, so a
	 * bare null argument matches String, User and UserForm alike and does not compile without a
	 * cast.
	 */
	void onSubmit(String message);

	default void onSubmit(int message) {
	}

	default void onSubmit(User message) {
	}

	default void onSubmit(UserForm message) {
	}

	void onSelect();

	default void onSelect(String message) {
	}

	void onSuccess();

	default void onSuccess(String message) {
	}

	/**
	 * This overload is abstract, but the other onEvent overloads default to doing nothing, so an
	 * event whose overload the implementer leaves alone is dropped without notice.
	 */
	void onEvent(User message);

	default void onEvent(int message) {
	}

	default void onEvent(UserForm message) {
	}

	default void onEvent(Form message) {
	}

	default void onEvent(GroupChat message) {
	}

	default void onEvent(Family message) {
	}

	/**
	 * Takes a count beside the family; a call with one argument resolves to onEvent(Family)
	 * instead, which is a separate empty default.
	 */
	default void onEvent(Family message, int count) {
	}

	default void onEvent(LiveRoomP message) {
	}

	default void onEvent(ShareParam message) {
	}

	default void onEvent(ThrowBallDialogInfo message) {
	}

	default void onEvent(com.app.preview.ImagePreviewRequest message) {
	}

	/**
	 * The status string travels beside the option payload; the only other two-argument onEvent
	 * takes an int as its second argument.
	 */
	default void onEvent(UserOptionP message, String status) {
	}

	default void onEvent(VideoForm message) {
	}

	void onDone();

	default void onDone(String message) {
	}

	default void onReady() {
	}

	default void onCancel() {
	}

	default void onCancel(String message) {
	}

	default void onTimeout() {
	}

	default void onReset() {
	}

	void onClick();

	default void onClick(String message) {
	}

	default void onScroll() {
	}

	default void onAttach() {
	}

	void onDetach();

	default void onOpen() {
	}

	default void onClose() {
	}

	default void onInit() {
	}

	default void onRender() {
	}

	default void onSave() {
	}

	default void onLoad() {
	}

	default void onRefresh(String message) {
	}

	default void onMove() {
	}

	default void onChange(UserForm message) {
	}

	default void onChange(String message) {
	}

	default void onUpdate(User message) {
	}

	default void onUpdate(UserForm message) {
	}

	/**
	 * Unlike every other onUpdate overload, this one is abstract. onUpdate(int, String) is a
	 * separate empty default, so passing a type code along with the message does not reach this
	 * method.
	 */
	void onUpdate(String message);

	default void onUpdate(int message) {
	}

	default void onUpdate(int type, String message) {
	}

	default void onUpdate(ShareParam message) {
	}

	default void onUpdate(Family message) {
	}

	default void onUpdate(Family message, int count) {
	}

	default void onUpdate(GroupChat message) {
	}

	default void onShow() {
	}

	default void onHide() {
	}

	default void onKey() {
	}

	default void onStart() {
	}

	default void onStop() {
	}

	default void onResume() {
	}

	default void onPause() {
	}

	default void onDismiss() {
	}

	default void onConfirm() {
	}

	default void onRetry() {
	}

	default void onError(String errorMsg) {
	}

	default void onFailure(String message) {
	}

	default void onFocus() {
	}

	default void onBlur() {
	}

	default void onBack() {
	}

	default void onExpand() {
	}

	default void onWarn() {
	}

	default void onDrag() {
	}

	default void onDrop() {
	}

	default void onBind(UserForm message) {
	}

	default void onBind(int message) {
	}

	default void onBind(String message) {
	}
	
	default void onLoadStart() {
	}

	default void onLoadEnd() {
	}

	default void onUnbind() {
	}

	default void onQuery() {
	}

	default void onQuery(String message) {
	}

	default void onNext() {
	}

	default void onPrev(String message) {
	}

	default void onPlay() {
	}

	/**
	 * The last abstract hook; onTap(String) is an empty default that does not forward to it.
	 */
	void onTap();

	default void onTap(String message) {
	}

	default void onDelete() {
	}

	default void onToggle() {
	}

}
