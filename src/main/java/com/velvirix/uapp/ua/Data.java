/*
 * Process-wide singleton holding one UserBean with the signed-in user's name, password and session
 * token. OffLineLoginManager reads the name and password from it and writes the new token back.
 * Each field stays null until it is set.
 */
package com.velvirix.uapp.ua;

/** The signed-in user's data. */
public class Data {
    private static final Data INSTANCE = new Data();
    private final UserBean userBean = new UserBean();

    public static Data getInstance() { return INSTANCE; }

    public UserBean getUserBean() { return userBean; }

    /** User name, password and session token. */
    public static class UserBean {
        private String userName, tokenId, password;

        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getTokenId() { return tokenId; }
        public void setTokenId(String tokenId) { this.tokenId = tokenId; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
    }
}
