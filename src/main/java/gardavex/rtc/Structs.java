/*
 * Groups integer constants for media type, video codec and remote stream size with plain holders
 * for volume and audio/video statistics. Each holder exposes public mutable fields that its
 * constructor copies from positional arguments, with no checks and no derived values, so callers
 * must pass arguments in the exact parameter order. The int fields mediaType, codecType and
 * rxStreamType are not validated against the constants declared here.
 */
package gardavex.rtc;

public class Structs {

	/**
	 * 媒体流类型
	 */
	public static final int MEDIA_TYPE_AUDIO_ONLY = 0x0001;
	/**
	 * These media-type codes are distinct ints but do not rise in declaration order: online movie
	 * is 0x0004 and offline movie is 0x0005, so code must match them by exact value.
	 */
	public static final int MEDIA_TYPE_AUDIO_AND_VIDEO = 0x0003;
	public static final int MEDIA_TYPE_OFFLINE_MOVIE_VIDEO = 0x0005;
	public static final int MEDIA_TYPE_ONLINE_MOVIE_VIDEO = 0x0004;
	public static final int MEDIA_TYPE_SCREEN_VIDEO = 0x0006;

	/**
	 * Codec identifiers 1 and 2; LocalVideoStats.codecType is the only field in this class that
	 * carries a codec value, and nothing checks it against these.
	 */
	public static final int VIDEO_CODEC_VP8 = 1;
	public static final int VIDEO_CODEC_H264 = 2;

	/**
	 * 大小流
	 */
	public static final int REMOTE_VIDEO_STREAM_HIGH = 0;
	/**
	 * High is 0 and low is 1; RemoteVideoStats.rxStreamType is the stream-type field in this class
	 * and is not checked against these two values.
	 */
	public static final int REMOTE_VIDEO_STREAM_LOW = 1;

	/**
	 * 音频音量实体类
	 *
	 */
	public static class AudioVolumeInfo {
		public String uid;
		public int volume;
		public boolean vad;

		/**
		 * Stores the arguments as given; uid is not checked for null, and volume and vad have no
		 * range checks.
		 */
		public AudioVolumeInfo(String uid, int volume, boolean vad) {
			this.uid = uid;
			this.volume = volume;
			this.vad = vad;
		}
	}
	/**
	 * 音视频状态统计实体类
	 *
	 */
	public static class RtcStats{
		/**
		 * 时长
		 */
		public long duration;
		/**
		 * 传输字节大小
		 */
		public long txBytes;
		/**
		 * 接收字节大小
		 */
		public long rxBytes;
		/**
		 * 发送音频流字节大小
		 */
		public long txAudioBytes;
		/**
		 * 发送视频流字节大小
		 */
		public long txVideoBytes;
		/**
		 * 接收音频流字节大小
		 */
		public long rxAudioBytes;
		/**
		 * 接收视频流字节大小
		 */
		public long rxVideoBytes;
		/**
		 * 传输码率
		 */
		public int txKBitRate;
		/**
		 * 接收码率
		 */
		public int rxKBitRate;
		/**
		 * 接收音频码率
		 */
		public int rxAudioKBitRate;
		/**
		 * 发送音频码率
		 */
		public int txAudioKBitRate;
		/**
		 * 接收视频码率
		 */
		public int rxVideoKBitRate;
		/**
		 * 发送视频码率
		 */
		public int txVideoKBitRate;
		/**
		 * 上行延时
		 */
		public int lastmileDelay;
		/**
		 * 上行丢包率
		 */
		public int txPacketLossRate;
		/**
		 * 下行丢包率
		 */
		public int rxPacketLossRate;
		/**
		 * cpu使用率
		 */
		public double cpuTotalUsage;

		/**
		 * Seventeen positional arguments are copied one-to-one into fields. The byte counts are
		 * grouped by direction (tx audio, tx video, rx audio, rx video), while the bitrates after
		 * the totals are grouped by media with rx before tx, so the two orders differ. Because
		 * neighbouring values share a type, a swapped pair compiles silently.
		 */
		public RtcStats(long duration, long txBytes, long rxBytes,
						long txAudioBytes, long txVideoBytes, long rxAudioBytes,
						long rxVideoBytes, int txKBitRate, int rxKBitRate,
						int rxAudioKBitRate, int txAudioKBitRate,
						int rxVideoKBitRate, int txVideoKBitRate,
						int lastmileDelay, int txPacketLossRate,
						int rxPacketLossRate,
						double cpuTotalUsage) {
			super();
			this.duration = duration;
			this.txBytes = txBytes;
			this.rxBytes = rxBytes;
			this.txAudioBytes = txAudioBytes;
			this.txVideoBytes = txVideoBytes;
			this.rxAudioBytes = rxAudioBytes;
			this.rxVideoBytes = rxVideoBytes;
			this.txKBitRate = txKBitRate;
			this.rxKBitRate = rxKBitRate;
			this.rxAudioKBitRate = rxAudioKBitRate;
			this.txAudioKBitRate = txAudioKBitRate;
			this.rxVideoKBitRate = rxVideoKBitRate;
			this.txVideoKBitRate = txVideoKBitRate;
			this.lastmileDelay = lastmileDelay;
			this.txPacketLossRate = txPacketLossRate;
			this.rxPacketLossRate = rxPacketLossRate;
			this.cpuTotalUsage = cpuTotalUsage;
		}

	}

	/**
	 * 音频远程状态实体类
	 *
	 */
	public static class RemoteAudioStats{
		public String uid;
		/**
		 * 音质
		 */
		public int quality;
		/**
		 * 网络传输延时
		 */
		public int networkTransportDelay;
		/**
		 * jitter buffer延时
		 */
		public int jitterBufferDelay;
		/**
		 * 音频丢包率
		 */
		public int audioLossRate;
		/**
		 * 声道数
		 */
		public int numChannels;
		/**
		 * 接收采样率
		 */
		public int receivedSampleRate;
		/**
		 * 接收码率
		 */
		public int receivedBitrate;
		/**
		 * 总卡顿时间
		 */
		public int totalFrozenTime;
		/**
		 * 卡顿率
		 */
		public int frozenRate;

		/**
		 * Ten positional arguments are copied in field order; nine consecutive ints follow uid, so
		 * swapping, for example, totalFrozenTime and frozenRate is not caught by the compiler.
		 */
		public RemoteAudioStats(String uid, int quality,
				int networkTransportDelay, int jitterBufferDelay,
				int audioLossRate, int numChannels, int receivedSampleRate,
				int receivedBitrate,int totalFrozenTime,int frozenRate) {
			super();
			this.uid = uid;
			this.quality = quality;
			this.networkTransportDelay = networkTransportDelay;
			this.jitterBufferDelay = jitterBufferDelay;
			this.audioLossRate = audioLossRate;
			this.numChannels = numChannels;
			this.receivedSampleRate = receivedSampleRate;
			this.receivedBitrate = receivedBitrate;
			this.totalFrozenTime = totalFrozenTime;
			this.frozenRate = frozenRate;
		}

	}

	/**
	 * Holds send-side audio figures for the local stream, set once by the constructor in field
	 * order: channels, sample rate, then bitrate.
	 */
	public static class LocalAudioStats{
		/**
		 * 声道数
		 */
		public int numChannels;
		/**
		 * 发送采样率
		 */
		public int sentSampleRate;
		/**
		 * 发送码率
		 */
		public int sentBitrate;

		public LocalAudioStats(int numChannels, int sentSampleRate,
				int sentBitrate) {
			super();
			this.numChannels = numChannels;
			this.sentSampleRate = sentSampleRate;
			this.sentBitrate = sentBitrate;
		}
	}

	public static class RemoteVideoStats {
		public String uid;
		public String sourceId;
		/**
		 * 媒体流类型
		 */
		public int mediaType;
		/**
		 * 图像宽度
		 */
		public int width;
		/**
		 * 图像高度
		 */
		public int height;
		/**
		 * 接收码率
		 */
		public int receivedBitrate;
		/**
		 * 解码器输出帧率
		 */
		public int decoderOutputFrameRate;
		/**
		 * 渲染器输出帧率
		 */
		public int rendererOutputFrameRate;
		/**
		 * 丢包率
		 */
		public int packetLossRate;
		/**
		 * 接收码流类型
		 */
		public int rxStreamType;
		/**
		 * 总卡顿时间
		 */
		public int totalFrozenTime;
		/**
		 * 卡顿率
		 */
		public int frozenRate;

		/**
		 * Twelve positional arguments are copied in field order; uid and sourceId are both String
		 * and the other ten are int, so swapped neighbours compile without error.
		 */
		public RemoteVideoStats(String uid, String sourceId, int mediaType,
				int width, int height, int receivedBitrate,
		int decoderOutputFrameRate, int rendererOutputFrameRate,
		int packetLossRate, int rxStreamType, int totalFrozenTime,
		int frozenRate) {
			super();
			this.uid = uid;
			this.sourceId = sourceId;
			this.mediaType = mediaType;
			this.width = width;
			this.height = height;
			this.receivedBitrate = receivedBitrate;
			this.decoderOutputFrameRate = decoderOutputFrameRate;
			this.rendererOutputFrameRate = rendererOutputFrameRate;
			this.packetLossRate = packetLossRate;
			this.rxStreamType = rxStreamType;
			this.totalFrozenTime = totalFrozenTime;
			this.frozenRate = frozenRate;
		}

	}

	/**
	 * Holds send-side video statistics; the constructor takes thirteen positional arguments in
	 * field order, with sourceId first and codecType last.
	 */
	public static class LocalVideoStats {
		/**
		 * 视频源ID
		 */
		public String sourceId;
		/**
		 * 媒体流类型
		 */
		public int mediaType;
		/**
		 * 发送码率
		 */
		public int sentBitrate;
		/**
		 * 发送帧率
		 */
		public int sentFrameRate;
		/**
		 * 编码帧率
		 */
		public int encoderOutputFrameRate;
		/**
		 * 渲染帧率
		 */
		public int rendererOutputFrameRate;
		/**
		 * 目标码率
		 */
		public int targetBitrate;
		/**
		 * 目标帧率
		 */
		public int targetFrameRate;
		/**
		 * These five fields have no descriptive comments; they are filled from the last five
		 * constructor arguments in the same order.
		 */
		public int encodedBitrate;
		public int encodedFrameWidth;
		public int encodedFrameHeight;
		public int encodedFrameCount;
		public int codecType;

		public LocalVideoStats(String sourceId, int mediaType, int sentBitrate,
		int sentFrameRate, int encoderOutputFrameRate,
		int rendererOutputFrameRate, int targetBitrate, int targetFrameRate,
		int encodedBitrate, int encodedFrameWidth, int encodedFrameHeight,
		int encodedFrameCount, int codecType) {
			super();
			this.sourceId = sourceId;
			this.mediaType = mediaType;
			this.sentBitrate = sentBitrate;
			this.sentFrameRate = sentFrameRate;
			this.encoderOutputFrameRate = encoderOutputFrameRate;
			this.rendererOutputFrameRate = rendererOutputFrameRate;
			this.targetBitrate = targetBitrate;
			this.targetFrameRate = targetFrameRate;
			this.encodedBitrate = encodedBitrate;
			this.encodedFrameWidth = encodedFrameWidth;
			this.encodedFrameHeight = encodedFrameHeight;
			this.encodedFrameCount = encodedFrameCount;
			this.codecType = codecType;
		}


	}

	/**
	 * 本地影音文件信息实体类
	 *
	 */
	public static class LocalMovieInfo{
		/**
		 * No constructor is declared, so an instance starts with hasVideo and hasAudio false and
		 * duration 0 until a caller assigns them.
		 */
		public boolean hasVideo;
		public boolean hasAudio;
		public long duration;
	}

}
