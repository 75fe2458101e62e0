/*
 * Room type converters that store each non-primitive Listing field as a JSON text column with
 * Gson, and read it back on load. Room picks a converter by its parameter and return types, so
 * each stored type needs a matching to-string and from-string pair. The list readers pass a
 * TypeToken because erased generics would otherwise leave Gson unable to build Image or
 * BiLingualIdValuePair elements.
 */
package ae.lanlafen.mobileapp.models.room

import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.Listing.BiLingualIdValuePair
import ae.lanlafen.mobileapp.models.Listing.Image
import ae.lanlafen.mobileapp.models.Listing.SubAdminUser
import ae.lanlafen.mobileapp.models.Listing.ValueLang
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter
    fun stringToIdValuePair(string: String?): Filters.IdValuePair? {
        // A null column passes through as null, and the text "null" also reads back as null.
        return Gson().fromJson(string, Filters.IdValuePair::class.java)
    }

    @TypeConverter
    fun idValuePairToString(value: Filters.IdValuePair?): String? {
        // Gson turns a null value into the text "null", which the matching reader turns back into
        // null.
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToBiLingualIdValuePair(string: String?): BiLingualIdValuePair? {
        return Gson().fromJson(string, BiLingualIdValuePair::class.java)
    }

    @TypeConverter
    fun biLingualIdValuePairToString(value: BiLingualIdValuePair?): String? {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToSubAdminUser(string: String?): SubAdminUser? {
        return Gson().fromJson(string, SubAdminUser::class.java)
    }

    @TypeConverter
    fun subAdminUserToString(value: SubAdminUser?): String? {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToValueLang(string: String?): ValueLang? {
        return Gson().fromJson(string, ValueLang::class.java)
    }

    @TypeConverter
    fun valueLangToString(value: ValueLang?): String? {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToImages(string: String?): ArrayList<Image> {
        // The TypeToken carries the full ArrayList<Image> type, so each element is built as an
        // Image rather than as a generic map.
        return Gson().fromJson(string, object : TypeToken<ArrayList<Image?>?>() {}.type)
    }

    /**
     * This overloads the single-pair method by parameter type. The list version pairs with
     * stringToBiLingualIdValuePairList.
     */
    @TypeConverter
    fun biLingualIdValuePairToString(value: ArrayList<BiLingualIdValuePair>): String? {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToBiLingualIdValuePairList(string: String?): ArrayList<BiLingualIdValuePair> {
        return Gson().fromJson(string, object : TypeToken<ArrayList<BiLingualIdValuePair?>?>() {}.type)
    }

    @TypeConverter
    fun imagesToString(value: ArrayList<Image>): String? {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToArrayList(string: String?): ArrayList<String> {
        // For example, the column text ["a","b"] reads back as a two-element list holding a and b.
        return Gson().fromJson(string, object : TypeToken<ArrayList<String?>?>() {}.type)
    }

    @TypeConverter
    fun arrayListToString(value: ArrayList<String?>): String? {
        return Gson().toJson(value)
    }
}
