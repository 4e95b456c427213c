/*
 * Pairs one sentence of text with the utterance id that identifies it; both fields can be replaced
 * through setters after construction.
 */
package com.teldalio.weyue.tts.domain;

/**
 * 封装单句朗读请求
 */
public class TTSRequest {

    private String segmentText;
    private String utteranceId;

    public TTSRequest(String segmentText, String utteranceId) {
        this.segmentText = segmentText;
        this.utteranceId = utteranceId;
    }

    public String getSegmentText(){ return  segmentText;}
    public String getUtteranceId(){ return utteranceId;}

    public void setSegmentText(String segmentText) {
        this.segmentText = segmentText;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

}
