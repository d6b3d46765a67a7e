/*
 * Holds one media feed as parallel string lists, one list per field, where index i in every list
 * describes the i-th item. Each setter appends rather than replaces, so MediaHandler can fill the
 * object one XML element at a time. The getters return the lists themselves, not copies, and Media
 * reads them by index.
 */
package com.lorlabex.connect;

import java.util.ArrayList;

//
// Structure to hold the media data returned from the server
//
public class MediaData {
    /**
     * The size of this list is the item count that Media loops over; the other lists are read at
     * the same indexes.
     */
    private ArrayList<String> id = new ArrayList<>();
    private ArrayList<String> date = new ArrayList<>();
    private ArrayList<String> title = new ArrayList<>();
    private ArrayList<String> name = new ArrayList<>();
    private ArrayList<String> description = new ArrayList<>();
    private ArrayList<String> source = new ArrayList<>();
    private ArrayList<String> sourceType = new ArrayList<>();
    private ArrayList<String> image = new ArrayList<>();
    private ArrayList<String> thumb = new ArrayList<>();
    private ArrayList<String> sharedUrl = new ArrayList<>();
    private ArrayList<String> mediaType = new ArrayList<>();

    public ArrayList<String> getId() {
        return id;
    }

    /**
     * Appends, so calling it twice adds two ids; the other setters follow the same rule for their
     * own lists.
     */
    public void setId(String id) {
        this.id.add(id);
    }

    public ArrayList<String> getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date.add(date);
    }

    public ArrayList<String> getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title.add(title);
    }

    public ArrayList<String> getName() {
        return name;
    }

    public void setName(String name) {
        this.name.add(name);
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description.add(description);
    }

    public ArrayList<String> getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source.add(source);
    }

    public ArrayList<String> getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType.add(sourceType);
    }

    public ArrayList<String> getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image.add(image);
    }

    public ArrayList<String> getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb.add(thumb);
    }

    public ArrayList<String> getSharedUrl() {
        return sharedUrl;
    }

    /**
     * Filled from the feed's ShareUrl element.
     */
    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl.add(sharedUrl);
    }

    public ArrayList<String> getMediaType() { return mediaType; }

    public void setMediaType(String mediaType) { this.mediaType.add(mediaType); }
}
