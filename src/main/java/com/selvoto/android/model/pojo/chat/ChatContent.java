package com.selvoto.android.model.pojo.chat;

/**
 * @ClassName:     ChatContent
 * @Description:   聊天内容基类
 */
public class ChatContent {
}
