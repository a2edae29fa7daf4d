package com.torlarex.dudu.music.manage.time.event;

/**
 * half second
 */
public class TMEventHalfSecond {
}
