package ae.lanlafen.mobileapp.models.room;

import ae.lanlafen.mobileapp.models.User;

/**
 * Declared in Java so that Kotlin callers can read UserDao.getLoggedInUser() both as a call and as
 * the property loggedInUser.
 */
public interface LoggedInUserQuery {
  User getLoggedInUser();
}
