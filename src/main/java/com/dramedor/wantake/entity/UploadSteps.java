/*
 * Serializable record of one step to upload: an image path, intro text, a voice file path and the
 * voice length. Either constructor may be used. With the empty one, the strings stay null and
 * voice_length stays 0.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

public class UploadSteps implements Serializable {
    private String imgpath;
    private String step_intro;
    private String voice_path;
    private int voice_length;

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getStep_intro() {
        return step_intro;
    }

    public void setStep_intro(String step_intro) {
        this.step_intro = step_intro;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(int voice_length) {
        this.voice_length = voice_length;
    }

    public UploadSteps() {
    }

    /**
     * Copies all four arguments as given, with no checks.
     */
    public UploadSteps(String imgpath, String step_intro, String voice_path, int voice_length) {
        this.imgpath = imgpath;
        this.step_intro = step_intro;
        this.voice_path = voice_path;
        this.voice_length = voice_length;
    }

    @Override
    public String toString() {
        // Quotes the three strings but not voice_length; for example, new UploadSteps("a.jpg",
        // "x", "v", 3) prints voice_length=3 unquoted.
        return "UploadSteps{" +
                "imgpath='" + imgpath + '\'' +
                ", step_intro='" + step_intro + '\'' +
                ", voice_path='" + voice_path + '\'' +
                ", voice_length=" + voice_length +
                '}';
    }
}
