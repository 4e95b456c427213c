/*
 * Holds one synthesised sentence's audio bytes and a flag marking the final segment, plus an
 * utterance id and sentence text that can be given at construction or set later.
 */
package com.teldalio.weyue.tts.domain;

/**
 * 单句音频数据封装
 */
public class AudioSegment {
    /**
     * Fixed at construction; the array reference is stored as passed, so the caller and this
     * object share it.
     */
    private final byte[] audioData;
    private final boolean isLastSegment;
    private String utteranceId;
    private String segmentText;

    /**
     * Leaves utteranceId and segmentText null until their setters are called.
     */
    public AudioSegment(byte[] audioData, boolean isLastSegment) {
        this.audioData = audioData;
        this.isLastSegment = isLastSegment;
    }

    public byte[] getAudioData() { return audioData; }
    public String getSegmentText() {
        return segmentText;
    }
    public String getUtteranceId() {
        return utteranceId;
    }
    public boolean isLastSegment() { return isLastSegment; }

    public void setSegmentText(String segmentText) {
        this.segmentText = segmentText;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public AudioSegment(byte[] audioData, boolean isLastSegment, String utteranceId) {
        this.audioData = audioData;
        this.isLastSegment = isLastSegment;
        this.utteranceId = utteranceId;
    }

    public AudioSegment(byte[] audioData, boolean isLastSegment, String utteranceId, String segmentText) {
        this.audioData = audioData;
        this.isLastSegment = isLastSegment;
        this.utteranceId = utteranceId;
        this.segmentText = segmentText;
    }
}
