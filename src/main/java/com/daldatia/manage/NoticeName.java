/*
 * Gives each room, user, message, stream and media event an integer code. It also gathers most of
 * these codes into one array for callers that loop over them.
 */
package com.daldatia.manage;

public class NoticeName {

	/**
	 * The codes are unique but not sequential: onError is 0x03 while onRoomRejoined is 0x04.
	 * Compare against the named constants, not against positions or ranges.
	 */
	public static final int onRoomJoin                  = 0x01;
	public static final int onRoomLeave                 = 0x02;
	public static final int onRoomRejoined              = 0x04;
	public static final int onError                     = 0x03;
	public static final int onConnectionLost            = 0x18;
    public static final int onConnectionStateChanged    = 0x21;

	public static final int onUserJoin                  = 0x05;
	public static final int onUserLeft                  = 0x06;
	public static final int onUserPropertyChanged       = 0x07;
	public static final int onKickedout                 = 0x9;

	public static final int onPubMsg                    = 0x0b;
	public static final int onDelMsg                    = 0x0c;
	public static final int onMessageReceived           = 0x0a;

	public static final int onInjectStreamStatus        = 0x12;
	public static final int onInjectStreamPosition      = 0x13;
	
	public static final int onFirstRemoteVideoFrame             = 0x17;
	public static final int onFirstLocalVideoFrame              = 0x16;
	public static final int onRemoteVideoStateChanged           = 0x0e;
	public static final int onLocalVideoStateChanged            = 0x0F;
	public static final int onAudioVolume                       = 0x15;
	public static final int onRemoteAudioStateChanged           = 0x10;
	public static final int onLocalAudioStateChanged            = 0x11;

	/**
	 * This code is left out of noticeNames, so anything that loops over that array never covers
	 * it.
	 */
	public static final int onRemind           = 0x63;

    public static final int onRoomUser = 0x23;

	
	/**
	 * Holds the codes in declaration order, minus onRemind. The array is public and not final, so
	 * any caller can replace it or its elements.
	 */
	public static int[] noticeNames = new int[]{
			onRoomJoin,onRoomLeave,onRoomRejoined,onError,onConnectionLost,onConnectionStateChanged,
			onUserJoin,onUserLeft,onUserPropertyChanged,onKickedout,onPubMsg,onDelMsg,onMessageReceived,
			onInjectStreamStatus, onInjectStreamPosition,onFirstRemoteVideoFrame,onFirstLocalVideoFrame,onRemoteVideoStateChanged
			,onLocalVideoStateChanged,onAudioVolume,onRemoteAudioStateChanged,
			onLocalAudioStateChanged,onRoomUser
	};
	
}
