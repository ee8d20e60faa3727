package com.welvozo.happy.activity.mine;

/**
 * One member row of a team (query 3067 {group_id}), read by Gson in MineTeamSingleLUI.
 */
public class TeamSingleBean {

    /**
     * There are no setters. Gson fills these fields by name, so renaming one stops that key from
     * being read.
     */
    private String userName;
    private String addTime;
    private String totalmoney;
    private String count;
    private String photoUrl;

    public String getUserName() {
        return userName;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public String getCount() {
        return count;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
