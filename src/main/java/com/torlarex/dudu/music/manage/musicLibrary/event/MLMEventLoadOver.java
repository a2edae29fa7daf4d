package com.torlarex.dudu.music.manage.musicLibrary.event;

//加载完成
public class MLMEventLoadOver {
}
