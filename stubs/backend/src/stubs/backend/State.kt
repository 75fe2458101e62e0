// Stands in for the marketplace backend's storage: the in-memory state the backend stand-in
// (Backend.kt) reads and changes, seeded from backend/seed.json on the class path.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.InputStreamReader

class Account(
    var id: String = "", var userId: Int = 0, var name: String = "", var email: String = "",
    var phone: String = "", var password: String = "", var roles: MutableList<String> = mutableListOf(),
    var verifiedAt: String? = null, var social: Boolean = false, var avatar: String = "",
    var showroom: String? = null, var notifications: Boolean = true,
)

class Showroom(
    var id: Int = 0, var uuid: String = "", var owner: String = "", var nameEng: String = "",
    var nameArb: String = "", var number: String = "", var location: String = "", var latitude: String = "",
    var longitude: String = "", var hours: String = "", var about: String = "", var phone: String = "",
    var email: String = "", var website: String = "", var contract: String = "", var expiry: String = "",
    var status: String = "approved", var reason: String = "",
)

class Image(var id: Int = 0, var file: String = "")

class Car(
    var id: Int = 0, var showroom: String = "", var user: Int = 0, var make: String = "", var model: String = "",
    var type: String = "", var color: String = "", var tags: MutableList<String> = mutableListOf(),
    var title: String = "", var price: String = "", var phone: String = "", var year: String = "",
    var mileage: String = "", var transmission: String = "", var fuel: String = "", var cylinders: String = "",
    var doors: String = "", var description: String = "", var status: String = "approved",
    var display: String = "active", var featured: Boolean = false, var sold: Boolean = false,
    var soldThrough: Boolean = false, var views: Int = 0, var remarks: String = "",
    var images: MutableList<Image> = mutableListOf(), var age: Long = 0, var hiddenAge: Long = 0,
    var created: Long = 0, var hiddenAt: Long = 0,
)

class Fav(var user: String = "", var car: Int = 0)
class CallLog(var id: Int = 0, var user: String = "", var car: Int = 0, var age: Long = 0, var time: Long = 0)
class Note(
    var id: Int = 0, var userType: String = "", var title: String = "", var titleAr: String = "",
    var message: String = "", var messageAr: String = "", var age: Long = 0, var time: Long = 0,
)
class LogEntry(
    var showroom: String = "", var user: String = "", var car: Int = 0, var event: String = "",
    var title: String = "", var make: String = "", var model: String = "", var age: Long = 0, var time: Long = 0,
)
class Device(var user: String? = null, var enabled: Boolean = true)
class Upload(val type: String, val bytes: ByteArray)

class State(
    var accounts: MutableList<Account> = mutableListOf(),
    var showrooms: MutableList<Showroom> = mutableListOf(),
    var cars: MutableList<Car> = mutableListOf(),
    var favourites: MutableList<Fav> = mutableListOf(),
    var callLogs: MutableList<CallLog> = mutableListOf(),
    var notes: MutableList<Note> = mutableListOf(),
    var log: MutableList<LogEntry> = mutableListOf(),
    var messages: Map<String, List<String>> = mapOf(),
) {
    /** Token -> account id; device key -> device; uploaded file name -> file. */
    @Transient val tokens = HashMap<String, String>()
    @Transient val devices = HashMap<String, Device>()
    @Transient val uploads = HashMap<String, Upload>()
    @Transient var seq = 1000
    @Transient lateinit var settings: JsonObject
    @Transient lateinit var translations: JsonObject

    fun account(id: String?) = accounts.firstOrNull { it.id == id }
    fun byEmail(email: String?) = accounts.firstOrNull { it.email.equals(email?.trim(), true) }
    fun showroom(uuid: String?) = showrooms.firstOrNull { it.uuid == uuid }
    fun car(id: String?) = cars.firstOrNull { it.id.toString() == id }
    fun next() = ++seq

    companion object {
        fun json(name: String): java.io.Reader =
            InputStreamReader(State::class.java.getResourceAsStream("/backend/$name")!!, Charsets.UTF_8)

        /** A fresh state from the seed files; seed ages (minutes before now) become times. */
        fun seeded(): State {
            val gson = Gson()
            val s = gson.fromJson(json("seed.json"), State::class.java)
            val now = System.currentTimeMillis()
            fun at(age: Long) = now - age * 60_000
            s.cars.forEach { c ->
                c.created = at(c.age)
                if (c.display == "inactive") c.hiddenAt = at(c.hiddenAge)
                c.images.forEach { it.id = s.next() }
            }
            s.callLogs.forEach { it.time = at(it.age) }
            s.notes.forEach { it.time = at(it.age) }
            s.log.forEach { it.time = at(it.age) }
            s.settings = gson.fromJson(json("settings.json"), JsonObject::class.java)
            s.translations = gson.fromJson(json("translations.json"), JsonObject::class.java)
            return s
        }
    }
}
