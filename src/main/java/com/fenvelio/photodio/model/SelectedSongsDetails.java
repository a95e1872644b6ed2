/*
 * Holds the details of one chosen audio track as a mutable bean with matching getter and setter
 * pairs and a debug toString. Its path, title, artist, thumbnail and file name are strings. Its
 * duration, temporary, start and end durations are also strings, while previousDuration is the
 * only int.
 */
package com.fenvelio.photodio.model;

public class SelectedSongsDetails {
    String audioType;
    /**
     * The duration fields are kept as text, so any arithmetic on them needs parsing by the caller.
     */
    String title, fullPath, thumbImage, artistName, duraion, tempDuration, startDuration, endDuration, fileName;
    /**
     * The only numeric field; it defaults to 0 until it is set.
     */
    int previousDuration;


    public int getPreviousDuration() {
        return previousDuration;
    }

    public void setPreviousDuration(int previousDuration) {
        this.previousDuration = previousDuration;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getDuraion() {
        return duraion;
    }

    public void setDuraion(String duraion) {
        this.duraion = duraion;
    }

    public String getTempDuration() {
        return tempDuration;
    }

    public void setTempDuration(String tempDuration) {
        this.tempDuration = tempDuration;
    }

    public String getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(String startDuration) {
        this.startDuration = startDuration;
    }

    public String getEndDuration() {
        return endDuration;
    }

    public void setEndDuration(String endDuration) {
        this.endDuration = endDuration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Lists every field, with null strings shown as 'null'; previousDuration is quoted like the
     * string fields.
     */
    @Override
    public String toString() {
        return "SelectedSongsDetails{" +
                "audioType='" + audioType + '\'' +
                ", title='" + title + '\'' +
                ", fullPath='" + fullPath + '\'' +
                ", thumbImage='" + thumbImage + '\'' +
                ", artistName='" + artistName + '\'' +
                ", duraion='" + duraion + '\'' +
                ", tempDuration='" + tempDuration + '\'' +
                ", startDuration='" + startDuration + '\'' +
                ", endDuration='" + endDuration + '\'' +
                ", fileName='" + fileName + '\'' +
                ", previousDuration='" + previousDuration + '\'' +

                '}';
    }
}
