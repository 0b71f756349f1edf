/*
 * Reply bundling an action and nickname string, a progress text, two nickname bounds, a min and
 * max duration, a remark flag and many string lists of choices, next to BaseProtocol's error
 * fields. The class only stores values and never checks one against another. Every list is null
 * until set, the ints default to 0 and the boolean to false. Each list is held by reference:
 * setters keep the list passed in and getters hand back that same list.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 资料编辑的选项与限制
 */
public class UserOptionP extends BaseProtocol {
    private String action;
    private String nickname;
    private String information_progress_text;
    /**
     * The lower and upper nickname bounds are separate ints; nothing here keeps the min at or
     * below the max, and both read 0 when unset.
     */
    private int nickname_min_limit;
    private int nickname_max_limit;
    /**
     * min_duration and max_duration likewise default to 0; the class attaches no unit and no
     * ordering check to them.
     */
    private int min_duration;
    private int max_duration;
    /**
     * Its getter is isRemark, which returns false until set.
     */
    private boolean remark;
    /**
     * audio_tag_options is listed before the per-item lists and has its own getter and setter
     * pair, like them.
     */
    private List<String> audio_tag_options;
    // 编辑资料各项的可选值，EditInfoPresenter.getOptionList 按项的 key 取
    private List<String> age;
    private List<String> hometown;
    private List<String> occupation;
    private List<String> height;
    private List<String> weight;
    private List<String> physique;
    private List<String> attractive_part;
    private List<String> income;
    private List<String> education;
    private List<String> marriage;
    private List<String> living;
    private List<String> cohabitation;
    private List<String> appointment;
    private List<String> house;
    private List<String> car;
    private List<String> personal_tags;
    private List<String> sports;
    private List<String> musics;
    private List<String> foots;
    private List<String> movies;
    private List<String> books;
    private List<String> tours;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInformation_progress_text() {
        return information_progress_text;
    }

    public void setInformation_progress_text(String information_progress_text) {
        this.information_progress_text = information_progress_text;
    }

    public int getNickname_min_limit() {
        return nickname_min_limit;
    }

    public void setNickname_min_limit(int nickname_min_limit) {
        this.nickname_min_limit = nickname_min_limit;
    }

    public int getNickname_max_limit() {
        return nickname_max_limit;
    }

    public void setNickname_max_limit(int nickname_max_limit) {
        this.nickname_max_limit = nickname_max_limit;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public boolean isRemark() {
        return remark;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    public List<String> getAudio_tag_options() {
        return audio_tag_options;
    }

    public void setAudio_tag_options(List<String> audio_tag_options) {
        this.audio_tag_options = audio_tag_options;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this reply's
     * data; the same holds for every list getter here.
     */
    public List<String> getAge() {
        return age;
    }

    /**
     * Stores the caller's list, not a copy, so later changes the caller makes show through getAge;
     * every list setter here behaves the same way.
     */
    public void setAge(List<String> age) {
        this.age = age;
    }

    public List<String> getHometown() {
        return hometown;
    }

    public void setHometown(List<String> hometown) {
        this.hometown = hometown;
    }

    public List<String> getOccupation() {
        return occupation;
    }

    public void setOccupation(List<String> occupation) {
        this.occupation = occupation;
    }

    public List<String> getHeight() {
        return height;
    }

    public void setHeight(List<String> height) {
        this.height = height;
    }

    public List<String> getWeight() {
        return weight;
    }

    public void setWeight(List<String> weight) {
        this.weight = weight;
    }

    public List<String> getPhysique() {
        return physique;
    }

    public void setPhysique(List<String> physique) {
        this.physique = physique;
    }

    public List<String> getAttractive_part() {
        return attractive_part;
    }

    public void setAttractive_part(List<String> attractive_part) {
        this.attractive_part = attractive_part;
    }

    public List<String> getIncome() {
        return income;
    }

    public void setIncome(List<String> income) {
        this.income = income;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getMarriage() {
        return marriage;
    }

    public void setMarriage(List<String> marriage) {
        this.marriage = marriage;
    }

    public List<String> getLiving() {
        return living;
    }

    public void setLiving(List<String> living) {
        this.living = living;
    }

    public List<String> getCohabitation() {
        return cohabitation;
    }

    public void setCohabitation(List<String> cohabitation) {
        this.cohabitation = cohabitation;
    }

    public List<String> getAppointment() {
        return appointment;
    }

    public void setAppointment(List<String> appointment) {
        this.appointment = appointment;
    }

    public List<String> getHouse() {
        return house;
    }

    public void setHouse(List<String> house) {
        this.house = house;
    }

    public List<String> getCar() {
        return car;
    }

    public void setCar(List<String> car) {
        this.car = car;
    }

    public List<String> getPersonal_tags() {
        return personal_tags;
    }

    public void setPersonal_tags(List<String> personal_tags) {
        this.personal_tags = personal_tags;
    }

    public List<String> getSports() {
        return sports;
    }

    public void setSports(List<String> sports) {
        this.sports = sports;
    }

    public List<String> getMusics() {
        return musics;
    }

    public void setMusics(List<String> musics) {
        this.musics = musics;
    }

    public List<String> getFoots() {
        return foots;
    }

    public void setFoots(List<String> foots) {
        this.foots = foots;
    }

    public List<String> getMovies() {
        return movies;
    }

    public void setMovies(List<String> movies) {
        this.movies = movies;
    }

    public List<String> getBooks() {
        return books;
    }

    public void setBooks(List<String> books) {
        this.books = books;
    }

    public List<String> getTours() {
        return tours;
    }

    public void setTours(List<String> tours) {
        this.tours = tours;
    }
}
