package com.tortemex.fread.commonlib.model;

/** Posted on the EventBus when the stored user info has changed; the home screen redraws its red dot. */
public class UpdateUserInfoEvent {
}
