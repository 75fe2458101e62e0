package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.models.User

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * Class For Users List Data
 */
internal class UserListTypeToken : TypeToken<ArrayList<User>>()
