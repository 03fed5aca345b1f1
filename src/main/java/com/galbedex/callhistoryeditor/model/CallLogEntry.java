/*
 * Mutable bean for one call log row, shared by the reader, the CSV exporter and importer, and the
 * backup repository. Core values sit in typed fields, with id, duration and date as longs, while
 * every optional provider column is kept as raw text, null when not read. Entries built from a CSV
 * file fill only number, duration, date and type. Each instance draws a random uuid on creation,
 * which setUuid can replace.
 */
package com.galbedex.callhistoryeditor.model;

import java.util.UUID;

public class CallLogEntry {
    /**
     * Provider _ID when built by CallLogReader; 0 for entries built from CSV rows.
     */
    private long id;
    private String name;
    private String number;
    private long duration;
    /**
     * Call time in milliseconds since the epoch, matching the provider DATE column and
     * Date.getTime.
     */
    private long date;
    /**
     * Starts empty rather than null; setType can still store null, which getType masks.
     */
    private String type = "";
    private String screeningAppName;
    /**
     * Neither CallLogReader nor CsvImporter sets label, so it stays null for their entries.
     */
    private String label;
    /**
     * Optional fields hold raw text from getColumnString, so a column the cursor lacks or one
     * skipped by an SDK check stays null.
     */
    private String blockReason = null;
    private String formattedNumber = null;
    private String lookupUri = null;
    private String matchedNumber = null;
    private String numberLabel = null;
    private String numberType = null;
    private String photoId = null;
    private String photoUri = null;
    private String screeningComponentName = null;
    private String countryIso = null;
    private String dataUsage = null;
    private String features = null;
    private String geocodedLocation = null;
    private String read = null;
    private String lastModified = null;
    private String limit = null;
    private String newFlag = null;
    private String presentation = null;
    private String offset = null;
    private String subscriptionComponentName = null;
    private String subscriptionId = null;
    private String postDialDigits = null;
    private String transcription = null;
    private String viaNumber = null;
    private String voicemailUri = null;
    /**
     * Random per instance, so two entries built from the same call row get different uuids unless
     * setUuid copies one over.
     */
    private String uuid = UUID.randomUUID().toString();

    public String getPresentation(){return presentation;}
    public String getSubscriptionComponentName(){return subscriptionComponentName;}
    public void setType(String type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public String getTranscription() {
        return transcription;
    }

    public String getType() {
        // Never returns null; a stored null reads back as empty text.
        return type == null ? "" : type;
    }

    public String getViaNumber() {
        return viaNumber;
    }

    public String getVoicemailUri() {
        return voicemailUri;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Not range-checked here; CsvImporter rejects negatives before calling it.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public void setDate(long date) {
        this.date = date;
    }
    public String getScreeningAppName(){return screeningAppName;}
    public String getScreeningComponentName(){return screeningComponentName;}
    public String getCountryIso(){return countryIso;}
    public String getDataUsage(){return dataUsage;}
    public long getDuration(){return duration;}
    public String getFeatures(){return features;}
    /**
     * Replaces the random uuid assigned at construction.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGeocodedLocation(){return geocodedLocation;}
    public String getUuid() {
        return uuid;
    }

    public String getNewFlag(){return newFlag;}
    public String getRead(){return read;}
    public String getLastModified(){return lastModified;}
    public String getLimit(){return limit;}
    public void setName(String name) {
        this.name = name;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public String getName(){return name;}
    public String getNumber(){return number;}
    public String getNumberLabel(){return numberLabel;}
    public String getNumberType(){return numberType;}
    public String getOffset(){return offset;}
    public String getPhotoId(){return photoId;}
    public String getPhotoUri(){return photoUri;}
    public String getPostDialDigits(){return postDialDigits;}
    /**
     * CallLogReader passes the phone account id column here.
     */
    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public String getSubscriptionId(){return subscriptionId;}
    public void setViaNumber(String viaNumber) {
        this.viaNumber = viaNumber;
    }

    public void setVoicemailUri(String voicemailUri) {
        this.voicemailUri = voicemailUri;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public String getBlockReason(){return blockReason;}
    public long getId() {
        return id;
    }

    public void setScreeningComponentName(String screeningComponentName) {
        this.screeningComponentName = screeningComponentName;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setDataUsage(String dataUsage) {
        this.dataUsage = dataUsage;
    }

    public void setFeatures(String features) {
        this.features = features;
    }
    
    public void setFormattedNumber(String formattedNumber){
        this.formattedNumber=formattedNumber;
    }

    public void setGeocodedLocation(String geocodedLocation) {
        this.geocodedLocation = geocodedLocation;
    }
    public String getFormattedNumber(){return formattedNumber;}

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * CallLogReader fills this from the LIMIT_PARAM_KEY column name, null when the cursor has no
     * such column.
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setLookupUri(String lookupUri) {
        this.lookupUri = lookupUri;
    }

    public void setMatchedNumber(String matchedNumber) {
        this.matchedNumber = matchedNumber;
    }
    
    public String getLookupUri(){return lookupUri;}
    public String getMatchedNumber(){return matchedNumber;}
    
    public void setNumberLabel(String numberLabel) {
        this.numberLabel = numberLabel;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setPostDialDigits(String postDialDigits) {
        this.postDialDigits = postDialDigits;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public void setSubscriptionComponentName(String subscriptionComponentName) {
        this.subscriptionComponentName = subscriptionComponentName;
    }

    /**
     * Set by CallLogReader from _ID; CsvImporter never calls it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setBlockReason(String blockReason) {
        this.blockReason = blockReason;
    }

    /**
     * Filled by CallLogReader from the screening app name column, null where the cursor lacks that
     * column.
     */
    public void setScreeningAppName(String screeningAppName) {
        this.screeningAppName = screeningAppName;
    }
}
