// Stands in for the marketplace's REST API, the server that services/*Client.kt call: an okhttp
// mockwebserver Dispatcher answering every endpoint from the in-memory State (State.kt). Success is
// {"success": true, "message": ..., "data": ..., "total": n on lists}; failure is HTTP 4xx with
// {"success": false, "message": ...}. Messages follow Accept-Language (en/ar). Files (seeded images,
// uploads) are served under files/. Backend.main starts it alone on a port.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class Backend(val state: State = State.seeded()) : Dispatcher() {
    private class Fail(val code: Int, val key: String, vararg val args: String) : Exception(key)
    private class Page(val items: List<Any?>, val total: Int)

    private val gson = Gson()
    private val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private val routes = ArrayList<Pair<Regex, (Req, List<String>) -> Any?>>()

    /** One request: its path, query, sender, language and fields (form, multipart or JSON). */
    private inner class Req(raw: RecordedRequest) {
        val url = raw.requestUrl!!
        val key = raw.method + " " + url.pathSegments.filter { it.isNotEmpty() }.joinToString("/")
        val base = "http://" + (raw.getHeader("Host") ?: "127.0.0.1") + "/"
        val lang = if (raw.getHeader("Accept-Language") == "ar") 1 else 0
        val fields = HashMap<String, String>()
        val files = ArrayList<Pair<String, String>>()
        var json: JsonObject? = null
        val token = raw.getHeader("Authorization")?.removePrefix("Bearer")?.trim()
        val user: Account?

        init {
            val type = raw.getHeader("Content-Type") ?: ""
            val body = raw.body.readByteArray()
            when {
                type.startsWith("application/x-www-form-urlencoded") -> String(body).split("&")
                    .filter { it.contains("=") }
                    .forEach { fields[dec(it.substringBefore("="))] = dec(it.substringAfter("=")) }
                type.startsWith("multipart/") -> MultipartReader(Buffer().write(body),
                    type.toMediaType().parameter("boundary")!!).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val disposition = part.headers["Content-Disposition"] ?: ""
                        val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                        val file = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                        val bytes = part.body.readByteArray()
                        if (file == null) fields[name] = String(bytes) else files += name to store(file, bytes)
                    }
                }
                body.isNotEmpty() -> json = runCatching { gson.fromJson(String(body), JsonObject::class.java) }.getOrNull()
            }
            user = state.account(token?.let { state.tokens[it] })
        }

        fun q(name: String) = url.queryParameter(name)
        fun str(name: String): String? = fields[name] ?: json?.get(name)?.let { if (it.isJsonPrimitive) it.asString else null }
        fun need(name: String): String = str(name)?.takeIf { it.isNotBlank() } ?: throw Fail(422, "required", name)
        fun bool(name: String): Boolean = json?.get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: throw Fail(422, "required", name)
        fun msg(key: String, vararg args: String) = String.format(state.messages[key]?.get(lang) ?: key, *args)
        fun file(name: String) = if (name.isEmpty()) "" else base + "files/" + name

        /** The signed-in account, which must hold one of [roles] when any are named. */
        fun login(vararg roles: String): Account {
            val u = user ?: throw Fail(401, "unauthenticated")
            if (roles.isNotEmpty() && roles.none { it in u.roles }) throw Fail(403, "forbidden")
            return u
        }
    }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun store(name: String, bytes: ByteArray): String {
        val file = "up" + state.next() + "-" + name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        state.uploads[file] = Upload(mime(file), bytes)
        return file
    }

    private fun mime(file: String) = when (file.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "pdf" -> "application/pdf"
        else -> "application/octet-stream"
    }

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(state) {
        val r = Req(request)
        try {
            val route = routes.firstNotNullOfOrNull { (rx, fn) -> rx.matchEntire(r.key)?.let { fn to it.groupValues.drop(1) } }
                ?: throw Fail(404, "not_found")
            when (val out = route.first(r, route.second)) {
                is MockResponse -> out
                is Page -> reply(200, mapOf("success" to true, "message" to r.msg("ok"), "data" to out.items, "total" to out.total))
                is Msg -> reply(200, mapOf("success" to true, "message" to r.msg(out.key, *out.args), "data" to r.msg(out.key, *out.args)))
                else -> reply(200, mapOf("success" to true, "message" to r.msg("ok"), "data" to out))
            }
        } catch (f: Fail) {
            reply(f.code, mapOf("success" to false, "message" to r.msg(f.key, *f.args)))
        } catch (e: RuntimeException) {
            reply(400, mapOf("success" to false, "message" to (e.message ?: e.toString())))
        }
    }

    /** A success whose payload is the message text itself. */
    private class Msg(val key: String, vararg val args: String)

    private fun reply(code: Int, body: Any) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun on(pattern: String, fn: (Req, List<String>) -> Any?) {
        routes += Regex(pattern.replace("*", "([^/]+)")) to fn
    }

    // ---- JSON of the state's objects, in the shapes the app's models read ----

    private fun pick(list: String, id: String?): JsonObject? =
        state.settings.getAsJsonArray(list).map { it.asJsonObject }.firstOrNull { it["id"].asString == id || it["value"].asString == id }

    private fun models(make: String) = pick("make", make)?.get("models")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    private fun pair(o: JsonObject?) = mapOf("id" to (o?.get("id")?.asString ?: ""), "value" to (o?.get("value")?.asString ?: ""),
        "value_ar" to (o?.getAsJsonObject("value_lan")?.get("ar")?.asString ?: ""))

    private fun lan(o: JsonObject?, text: String): JsonElement = o?.get("value_lan") ?: gson.toJsonTree(mapOf("en" to text, "ar" to text))

    private fun model(c: Car) = models(c.make).map { it.asJsonObject }.firstOrNull { it["id"].asString == c.model }

    private fun title(c: Car) = c.title.ifEmpty { listOfNotNull(pick("make", c.make), model(c)).joinToString(" ") { it["value"].asString } }

    private fun ago(r: Req, time: Long): String {
        val minutes = (System.currentTimeMillis() - time) / 60_000
        return when {
            minutes < 60 -> r.msg("minutes_ago", minutes.toString())
            minutes < 1440 -> r.msg("hours_ago", (minutes / 60).toString())
            else -> r.msg("days_ago", (minutes / 1440).toString())
        }
    }

    private fun userJson(r: Req, a: Account, token: String? = null) = mapOf(
        "id" to a.id, "user_id" to a.userId.toString(), "name" to a.name, "email" to a.email, "phone" to a.phone,
        "avatar" to r.file(a.avatar.ifEmpty { "no_avatar.png" }), "token" to token, "roles" to a.roles,
        "email_verified_at" to a.verifiedAt, "is_social_login" to a.social,
        "are_notifications_enabled" to a.notifications, "showroom_uuid" to a.showroom)

    private fun showroomJson(r: Req, s: Showroom) = mapOf(
        "id" to s.id, "showroom_uuid" to s.uuid, "showroom_name_eng" to s.nameEng, "showroom_name_arb" to s.nameArb,
        "showroom_number" to s.number, "hours" to s.hours, "latitude" to s.latitude, "longitude" to s.longitude,
        "phone" to s.phone, "email" to s.email, "about" to s.about, "website" to s.website, "location" to s.location,
        "location_lan" to lan(pick("location", s.location), s.location), "contract" to r.file(s.contract),
        "expiry_date" to s.expiry, "image" to r.file(state.account(s.owner)?.avatar?.ifEmpty { null } ?: "no_avatar.png"))

    private fun dealerJson(r: Req, s: Showroom): Map<String, Any?> {
        val owner = state.account(s.owner)
        return mapOf("id" to s.owner, "showroom_uuid" to s.uuid, "showroom_name_eng" to s.nameEng,
            "showroom_name_arb" to s.nameArb, "name" to owner?.name, "showroom_number" to s.number, "location" to s.location,
            "email" to owner?.email, "phone" to owner?.phone, "contract" to r.file(s.contract), "expiry_date" to s.expiry)
    }

    private fun carJson(r: Req, c: Car): MutableMap<String, Any?> {
        val s = state.showroom(c.showroom) ?: Showroom()
        val loc = pick("location", s.location)
        return mutableMapOf(
            "uuid" to c.id, "title" to title(c), "price" to c.price, "phone" to c.phone.ifEmpty { s.phone },
            "images" to c.images.map { mapOf("id" to it.id.toString(), "image" to r.file(it.file),
                "image_path" to "listings/${c.id}/${it.file}", "thumbnail" to r.file(it.file), "preview" to r.file(it.file)) },
            "make" to pair(pick("make", c.make)), "model" to pair(model(c)), "type" to pair(pick("type", c.type)),
            "color" to pair(pick("color", c.color)), "tags" to c.tags.map { pair(pick("tag", it)) },
            "cylinders" to c.cylinders, "year" to c.year, "mileage" to c.mileage, "doors" to c.doors,
            "location" to s.location, "location_lan" to lan(loc, s.location),
            "transmission" to c.transmission, "transmission_lan" to lan(pick("transmission_lan", c.transmission), c.transmission),
            "fuel" to c.fuel, "fuel_lan" to lan(pick("fuel_lan", c.fuel), c.fuel),
            "user" to mapOf("id" to c.user, "name" to state.accounts.firstOrNull { it.userId == c.user }?.name),
            "featured" to (if (c.featured) 1 else 0), "display_status" to c.display, "status" to c.status,
            "description" to c.description, "created_at" to ago(r, c.created), "showroom_name_eng" to s.nameEng,
            "showroom_name_arb" to s.nameArb, "showroom_uuid" to s.uuid, "showroom_id" to s.id, "url" to r.base + "car/${c.id}",
            "hide_date_time" to (if (c.display == "inactive") stamp.format(Date(c.hiddenAt)) else ""),
            "views_count" to c.views, "remarks" to c.remarks, "sold" to c.sold)
    }

    private fun noteJson(r: Req, n: Note) = mapOf("title" to (if (r.lang == 1) n.titleAr else n.title),
        "message" to (if (r.lang == 1) n.messageAr else n.message), "user_type" to n.userType,
        "created_at" to stamp.format(Date(n.time)), "updated_at" to stamp.format(Date(n.time)))

    private fun logJson(e: LogEntry): Map<String, String> {
        val c = state.cars.firstOrNull { it.id == e.car }
        return mapOf("showroom_name_eng" to (state.showroom(e.showroom)?.nameEng ?: ""),
            "title" to e.title.ifEmpty { c?.let { title(it) } ?: "" }, "car_uuid" to e.car.toString(),
            "make" to e.make.ifEmpty { pick("make", c?.make)?.get("value")?.asString ?: "" },
            "model" to e.model.ifEmpty { c?.let { model(it) }?.get("value")?.asString ?: "" }, "event" to e.event,
            "username" to (state.account(e.user)?.name ?: ""), "created_at" to stamp.format(Date(e.time)))
    }

    // ---- filters, sorting and paging ----

    private fun JsonObject.s(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
    private fun JsonObject.list(k: String) = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: listOf()
    private fun JsonObject.flag(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean
    private fun num(s: String) = s.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0

    /** HomeApiParams as a filter; the status key is each endpoint's own business. */
    private fun matches(c: Car, p: JsonObject): Boolean {
        p.s("search")?.let { t ->
            if (!listOf(title(c), c.id.toString(), c.description).joinToString(" ").contains(t, true)) return false
        }
        p.s("showroom_uuid")?.let { if (c.showroom != it) return false }
        p.s("price_from")?.let { if (num(c.price) < num(it)) return false }
        p.s("price_to")?.let { if (num(c.price) > num(it)) return false }
        p.s("year_from")?.let { if (num(c.year) < num(it)) return false }
        p.s("year_to")?.let { if (num(c.year) > num(it)) return false }
        val makers = p.get("maker")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: listOf()
        if (makers.isNotEmpty() && makers.none { m -> m.s("make") == c.make && m.list("models").let { it.isEmpty() || c.model in it } }) return false
        if (p.list("car_type").let { it.isNotEmpty() && c.type !in it }) return false
        if (p.list("color").let { it.isNotEmpty() && c.color !in it }) return false
        if (p.list("tags").let { it.isNotEmpty() && it.none { t -> t in c.tags } }) return false
        if (p.list("doors").let { it.isNotEmpty() && c.doors !in it }) return false
        if (p.list("transmission").let { it.isNotEmpty() && it.none { t -> t.equals(c.transmission, true) } }) return false
        p.flag("isFeatured")?.let { if (c.featured != it) return false }
        p.flag("display_status")?.let { if ((c.display == "active") != it) return false }
        p.flag("sold")?.let { if (c.sold != it) return false }
        return true
    }

    private fun sorted(cars: List<Car>, p: JsonObject, featuredFirst: Boolean = false): List<Car> {
        val sort = p.getAsJsonObject("sort") ?: JsonObject()
        val by = listOf("posted", "price", "year", "mileage").firstOrNull { sort.s(it) != null }
        val key: (Car) -> Double = when (by) {
            "price" -> { c -> num(c.price) }
            "year" -> { c -> num(c.year) }
            "mileage" -> { c -> num(c.mileage) }
            else -> { c -> c.created.toDouble() }
        }
        var out = if (by != null && sort.s(by) == "asc") cars.sortedBy(key) else cars.sortedByDescending(key)
        if (featuredFirst) out = out.sortedByDescending { it.featured }
        return out
    }

    private fun page(r: Req, items: List<Any?>): Page {
        val limit = r.q("limit")?.toIntOrNull()?.coerceAtLeast(1) ?: 30
        val page = r.q("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return Page(items.drop((page - 1) * limit).take(limit), items.size)
    }

    private fun listings(r: Req, pool: List<Car>, featuredFirst: Boolean = false): Page {
        val p = r.json ?: JsonObject()
        return page(r, sorted(pool.filter { matches(it, p) }, p, featuredFirst).map { carJson(r, it) })
    }

    private fun dealers(r: Req, status: String): Page {
        val p = r.json ?: JsonObject()
        val offers = p.getAsJsonObject("offers") ?: JsonObject()
        var list = state.showrooms.filter { s ->
            val count = state.cars.count { it.showroom == s.uuid && it.status == "approved" }
            s.status == status &&
                (p.s("showroom")?.let { s.nameEng.contains(it, true) || s.nameArb.contains(it, true) } ?: true) &&
                (p.s("dealer_name")?.let { state.account(s.owner)?.name?.contains(it, true) == true || s.nameEng.contains(it, true) } ?: true) &&
                p.list("location").let { it.isEmpty() || it.any { l -> l.equals(s.location, true) } } &&
                (offers.s("from")?.let { count >= num(it) } ?: true) && (offers.s("to")?.let { count <= num(it) } ?: true)
        }
        when (p.getAsJsonObject("sort")?.s("alphabet_sorting")) {
            "asc" -> list = list.sortedBy { it.nameEng.lowercase() }
            "desc" -> list = list.sortedByDescending { it.nameEng.lowercase() }
        }
        return page(r, list.map { dealerJson(r, it) })
    }

    // ---- shared rules ----

    private fun newToken(a: Account): String = UUID.randomUUID().toString().replace("-", "").also { state.tokens[it] = a.id }

    /**
     * Only prints the verification link to standard output; no mail is sent, whereas a real
     * server's verification step would send one.
     */
    private fun mail(r: Req, a: Account) = println("[backend mail] to ${a.email}: verify at ${r.base}email/verify/${a.id}")

    private fun emailFree(email: String, except: Account? = null) {
        if (state.byEmail(email).let { it != null && it !== except }) throw Fail(422, "email_taken")
    }

    /** A listing the caller may change: an admin any, a dealer or team member their showroom's. */
    private fun ownCar(r: Req, id: String): Pair<Account, Car> {
        val u = r.login("Dealer", "DealerUser", "Admin")
        val c = state.car(id) ?: throw Fail(404, "not_found")
        if ("Admin" !in u.roles && c.showroom != u.showroom) throw Fail(403, "forbidden")
        return u to c
    }

    /** A dealer team's action on a listing, written to its showroom's activity log. */
    private fun log(u: Account, c: Car, event: String) {
        if (u.showroom == c.showroom) state.log += LogEntry(c.showroom, u.id, c.id, event, title(c),
            pick("make", c.make)?.get("value")?.asString ?: "", model(c)?.get("value")?.asString ?: "", time = System.currentTimeMillis())
    }

    private fun addImages(r: Req, c: Car, replace: Boolean): Any {
        val files = r.files.filter { it.first.startsWith("images") }.map { Image(state.next(), it.second) }
        if (files.isEmpty()) throw Fail(422, "required", "images")
        when {
            replace -> c.images = files.toMutableList()
            r.str("action") == "UpdateCoverImage" -> c.images.addAll(0, files)
            else -> c.images.addAll(files)
        }
        return carJson(r, c)
    }

    private fun setCar(c: Car, p: JsonObject) {
        p.s("make_id")?.let { if (pick("make", it) == null) throw Fail(422, "invalid", "make_id"); c.make = it }
        c.model = p.s("model_id") ?: (if (model(c) == null) "" else c.model)
        p.s("type_id")?.let { c.type = it }
        p.s("color_id")?.let { c.color = it }
        for ((k, prop) in listOf("title" to c::title, "price" to c::price, "phone" to c::phone, "year" to c::year,
            "mileage" to c::mileage, "transmission" to c::transmission, "fuel" to c::fuel, "cylinders" to c::cylinders,
            "doors" to c::doors, "description" to c::description)) {
            p.get(k)?.takeIf { it.isJsonPrimitive }?.let { prop.set(it.asString.trim()) }
        }
        if (p.has("tags")) c.tags = p.list("tags").mapNotNull { t -> pick("tag", t.trim())?.get("id")?.asString }.toMutableList()
    }

    init {
        // ---- auth ----
        on("POST signup") { r, _ ->
            for (f in listOf("owner_name", "email", "password", "password_confirmation", "mobile_number", "user_type")) r.need(f)
            if (r.need("password") != r.need("password_confirmation")) throw Fail(422, "passwords_mismatch")
            emailFree(r.need("email"))
            val dealer = r.need("user_type").equals("dealer", true)
            val a = Account("usr-" + state.next(), state.accounts.maxOf { it.userId } + 1, r.need("owner_name"), r.need("email").trim(),
                r.need("mobile_number"), r.need("password"), mutableListOf(if (dealer) "Dealer" else "User"),
                social = r.str("is_social_login") == "true")
            if (dealer) {
                for (f in listOf("showroom_name_eng", "showroom_number", "location", "expiry_date")) r.need(f)
                val contract = r.files.firstOrNull { it.first == "contract" }?.second ?: throw Fail(422, "required", "contract")
                val s = Showroom(state.showrooms.maxOf { it.id } + 1, "sr-" + state.next(), a.id, r.need("showroom_name_eng"),
                    r.str("showroom_name_arb") ?: "", r.need("showroom_number"), r.need("location"), r.str("latitude") ?: "",
                    r.str("longitude") ?: "", phone = a.phone, email = a.email, contract = contract, expiry = r.need("expiry_date"),
                    status = "requested")
                state.showrooms += s
                a.showroom = s.uuid
            }
            state.accounts += a
            r.str("device_key")?.takeIf { it.isNotEmpty() }?.let { state.devices[it] = Device(a.id) }
            mail(r, a)
            Msg("signed_up", a.email)
        }
        on("GET email/verify/*") { _, (id) ->
            val a = state.account(id) ?: throw Fail(404, "not_found")
            if (a.verifiedAt == null) a.verifiedAt = stamp.format(Date())
            Msg("email_verified")
        }
        on("POST login") { r, _ ->
            val a = state.byEmail(r.need("user_name"))
            if (a == null || a.password != r.need("password")) throw Fail(401, "wrong_credentials")
            if ("Dealer" in a.roles) state.showroom(a.showroom)?.let { s ->
                if (s.status == "requested") throw Fail(403, "account_pending")
                if (s.status != "approved") throw Fail(403, "account_rejected", s.reason)
            }
            r.str("device_key")?.takeIf { it.isNotEmpty() }?.let { k ->
                state.devices.getOrPut(k) { Device() }.user = a.id
            }
            userJson(r, a, newToken(a))
        }
        on("POST forgot/password") { r, _ ->
            val a = state.byEmail(r.need("email")) ?: throw Fail(404, "not_found")
            // No reset message is sent and the state does not change; the reply only names the
            // address, whereas a real server would send the reset message there.
            Msg("reset_sent", a.email)
        }
        on("PUT password") { r, _ ->
            val u = r.login()
            if (u.password != r.need("current_password")) throw Fail(422, "wrong_password")
            if (r.need("password") != r.need("password_confirmation")) throw Fail(422, "passwords_mismatch")
            u.password = r.need("password")
            userJson(r, u, r.token)
        }
        on("POST update/profile") { r, _ ->
            val u = r.login()
            emailFree(r.need("email"), u)
            u.name = r.need("name"); u.phone = r.need("mobile_number"); u.email = r.need("email").trim()
            state.showroom(u.showroom)?.takeIf { it.owner == u.id }?.let { s ->
                r.str("expiry_date")?.takeIf { it.isNotBlank() }?.let { s.expiry = it }
                r.files.firstOrNull { it.first == "contract" }?.let { s.contract = it.second }
            }
            userJson(r, u, r.token)
        }
        on("POST update/profile/image") { r, _ ->
            val u = r.login()
            u.avatar = r.files.firstOrNull { it.first == "avatar" }?.second ?: throw Fail(422, "required", "avatar")
            userJson(r, u, r.token)
        }
        on("POST checkEmail") { r, _ -> emailFree(r.need("email")); Msg("email_available") }
        on("POST email/resend") { r, _ ->
            val a = state.byEmail(r.need("email")) ?: throw Fail(404, "not_found")
            mail(r, a)
            Msg("verification_sent", a.email)
        }
        on("POST device") { r, _ ->
            state.devices.getOrPut(r.need("device_key")) { Device() }.also { d -> r.user?.let { d.user = it.id } }
            Msg("device_saved")
        }
        on("DELETE logout") { r, _ -> r.login(); r.token?.let { state.tokens.remove(it) }; Msg("logged_out") }
        on("POST notifications/setting") { r, _ ->
            val enabled = r.need("enable") != "0"
            val d = state.devices.getOrPut(r.str("device_key") ?: "") { Device() }
            d.enabled = enabled
            r.user?.let { d.user = it.id; it.notifications = enabled }
            Msg(if (enabled) "notifications_on" else "notifications_off")
        }

        // ---- generic ----
        on("GET translations") { _, _ -> state.translations }
        on("POST inventory/views") { r, _ -> val c = state.car(r.need("uuid")) ?: throw Fail(404, "not_found"); c.views++; mapOf("views_count" to c.views) }
        on("GET remove/avatar") { r, _ -> val u = r.login(); u.avatar = ""; userJson(r, u, r.token) }
        on("POST dealers") { r, _ -> dealers(r, "approved") }
        on("POST check/token") { r, _ -> state.tokens.containsKey(r.str("token") ?: "") }

        // ---- home ----
        on("GET cars/settings") { r, _ ->
            state.settings.deepCopy().also { s -> s.getAsJsonArray("make").forEach { m ->
                m.asJsonObject.addProperty("logo", r.file(m.asJsonObject["logo"].asString)) } }
        }
        on("POST home") { r, _ ->
            val all = r.json?.s("show_all") == "true"
            listings(r, state.cars.filter { it.status == "approved" && (all || it.display == "active") }, r.q("homepage") == "true")
        }
        on("GET showroom/*") { r, (id) -> showroomJson(r, state.showroom(id) ?: throw Fail(404, "not_found")) }
        on("POST notifications") { r, _ ->
            val type = (r.str("user_type") ?: "customer").lowercase()
            page(r, state.notes.filter { it.userType == type || it.userType == "all" }.sortedByDescending { it.time }.map { noteJson(r, it) })
        }
        on("GET files/*") { _, (name) ->
            val up = state.uploads[name]
            val bytes = up?.bytes ?: name.takeIf { it.matches(Regex("[A-Za-z0-9_.-]+")) }
                ?.let { State::class.java.getResourceAsStream("/backend/$it")?.readBytes() } ?: throw Fail(404, "not_found")
            MockResponse().setHeader("Content-Type", up?.type ?: mime(name)).setBody(Buffer().write(bytes))
        }

        // ---- admin ----
        on("POST admin/home") { r, _ ->
            r.login("Admin")
            val status = r.json?.s("status") ?: "approved"
            listings(r, state.cars.filter { it.status == status })
        }
        on("POST admin/car/requested") { r, _ -> r.login("Admin"); listings(r, state.cars.filter { it.status == "requested" }) }
        on("POST admin/showroom/requested") { r, _ -> r.login("Admin"); dealers(r, "requested") }
        on("POST admin/notifications") { r, _ ->
            val admin = r.login("Admin")
            if (admin.password != r.need("password")) throw Fail(422, "wrong_password")
            val type = r.need("user_type").lowercase()
            if (type !in listOf("all", "customer", "dealer")) throw Fail(422, "invalid", "user_type")
            state.notes += Note(state.next(), type, r.need("title"), r.str("title_ar")?.ifBlank { null } ?: r.need("title"),
                r.need("message"), r.str("message_ar")?.ifBlank { null } ?: r.need("message"), time = System.currentTimeMillis())
            Msg("notification_sent")
        }
        on("POST admin/notifications/get") { r, _ ->
            r.login("Admin")
            val p = r.json ?: JsonObject()
            val receivers = p.list("receiver").map { it.lowercase() }
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val list = state.notes.filter { n ->
                val date = day.format(Date(n.time))
                (receivers.isEmpty() || n.userType in receivers || n.userType == "all") &&
                    (p.s("search")?.let { t -> listOf(n.title, n.titleAr, n.message, n.messageAr).any { it.contains(t, true) } } ?: true) &&
                    (p.s("date_from")?.let { date >= it } ?: true) && (p.s("date_to")?.let { date <= it } ?: true)
            }
            val asc = p.getAsJsonObject("sort")?.s("posted") == "asc"
            page(r, (if (asc) list.sortedBy { it.time } else list.sortedByDescending { it.time }).map { noteJson(r, it) })
        }
        on("POST admin/status/*") { r, (id) ->
            r.login("Admin")
            val c = state.car(id) ?: throw Fail(404, "not_found")
            val ok = when (r.need("action")) { "approved" -> true; "disapproved" -> false; else -> throw Fail(422, "invalid", "action") }
            c.status = if (ok) "approved" else "denied"
            c.remarks = if (ok) "" else r.need("reason")
            mapOf("message" to r.msg(if (ok) "listing_approved" else "listing_rejected"), "uuid" to c.id, "status" to c.status)
        }
        on("POST admin/showroom/status/*") { r, (id) ->
            r.login("Admin")
            val s = state.showroom(id) ?: throw Fail(404, "not_found")
            val ok = when (r.need("status")) { "approved" -> true; "disapproved" -> false; else -> throw Fail(422, "invalid", "status") }
            s.status = if (ok) "approved" else "disapproved"
            s.reason = if (ok) "" else r.str("reason") ?: ""
            mapOf("message" to r.msg(if (ok) "account_approved" else "account_disapproved"), "showroom_uuid" to s.uuid, "status" to s.status)
        }
        on("POST admin/remove/avatar") { r, _ ->
            r.login("Admin")
            val a = state.account(r.need("id")) ?: throw Fail(404, "not_found")
            a.avatar = ""
            userJson(r, a)
        }

        // ---- dealer inventory ----
        on("POST dealer/inventories") { r, _ ->
            val u = r.login("Dealer", "DealerUser")
            val status = r.json?.s("status")
            r.json?.addProperty("showroom_uuid", u.showroom)
            listings(r, state.cars.filter { it.showroom == u.showroom &&
                (status == null || it.status == status || (status == "approved" && it.status == "requested")) })
        }
        on("GET dealer/rejected/inventories") { r, _ ->
            val u = r.login("Dealer", "DealerUser")
            mapOf("rejected_count" to state.cars.count { it.showroom == u.showroom && it.status == "denied" })
        }
        on("GET car/*") { r, (id) -> carJson(r, state.car(id) ?: throw Fail(404, "listing_not_found")) }
        on("POST dealer/car") { r, _ ->
            val p = r.json ?: throw Fail(422, "required", "make_id")
            for (f in listOf("make_id", "price", "year")) r.need(f)
            val id = p.s("uuid")
            val (u, c) = if (id != null) ownCar(r, id) else r.login("Dealer", "DealerUser").let { u ->
                u to Car(state.cars.maxOf { c -> c.id } + 1, u.showroom ?: throw Fail(403, "forbidden"), u.userId,
                    status = "requested", created = System.currentTimeMillis())
            }
            setCar(c, p)
            p.s("user_id")?.let { uid -> state.accounts.firstOrNull { it.userId.toString() == uid && it.showroom == c.showroom }?.let { c.user = it.userId } }
            if ("Admin" !in u.roles) { c.status = "requested"; c.remarks = "" }
            if (id == null) state.cars += c
            log(u, c, if (id == null) "Created" else "Updated")
            carJson(r, c)
        }
        on("DELETE dealer/car/*") { r, (id) ->
            val (u, c) = ownCar(r, id)
            log(u, c, "Deleted")
            state.cars.remove(c)
            state.favourites.removeAll { it.car == c.id }
            mapOf("uuid" to c.id)
        }
        on("POST dealer/addCarImages/*") { r, (id) -> addImages(r, ownCar(r, id).second, false) }
        on("POST dealer/deleteAndUploadImages/*") { r, (id) -> addImages(r, ownCar(r, id).second, true) }
        on("POST dealer/maintainSequence/*") { r, (id) ->
            val c = ownCar(r, id).second
            val order = r.url.queryParameterValues("paths[]").map { it?.substringAfterLast('/') }
            c.images.sortBy { order.indexOf(it.file).let { i -> if (i < 0) Int.MAX_VALUE else i } }
            carJson(r, c)
        }
        on("DELETE dealer/deleteCarImages/*") { r, (id) ->
            val c = ownCar(r, id).second
            if (!c.images.removeAll { it.id.toString() == r.need("imageId") }) throw Fail(404, "not_found")
            carJson(r, c)
        }
        on("PUT dealer/visibilityCar/*") { r, (id) ->
            val (u, c) = ownCar(r, id)
            c.display = r.need("display_status").takeIf { it == "active" || it == "inactive" } ?: throw Fail(422, "invalid", "display_status")
            c.hiddenAt = if (c.display == "inactive") System.currentTimeMillis() else 0
            log(u, c, if (c.display == "active") "Activated" else "Deactivated")
            carJson(r, c)
        }
        on("PUT dealer/editCarSold/*") { r, (id) ->
            val (u, c) = ownCar(r, id)
            c.sold = r.bool("sold")
            log(u, c, if (c.sold) "Sold" else "Unsold")
            carJson(r, c)
        }
        on("PUT dealer/editCarSoldBy/*") { r, (id) -> ownCar(r, id).second.also { it.soldThrough = r.bool("sold_through_lanlafen") }.let { carJson(r, it) } }
        on("PUT dealer/editCarFeatured/*") { r, (id) ->
            val (u, c) = ownCar(r, id)
            c.featured = r.bool("featured")
            log(u, c, if (c.featured) "Featured" else "Unfeatured")
            carJson(r, c)
        }

        // ---- dealer showroom and team ----
        on("GET dealer/showroom") { r, _ -> showroomJson(r, state.showroom(r.login("Dealer", "DealerUser").showroom) ?: throw Fail(404, "not_found")) }
        on("PUT dealer/showroom") { r, _ ->
            val u = r.login("Dealer")
            val s = state.showroom(u.showroom) ?: throw Fail(404, "not_found")
            r.str("showroom_name_eng")?.takeIf { it.isNotBlank() }?.let { s.nameEng = it }
            r.str("showroom_name_arb")?.let { s.nameArb = it }
            r.str("showroom_number")?.let { s.number = it }
            r.str("hours")?.let { s.hours = it }
            r.str("email")?.let { s.email = it }
            r.str("phone")?.let { s.phone = it }
            r.str("latitude")?.let { s.latitude = it }
            r.str("longitude")?.let { s.longitude = it }
            r.str("website")?.let { s.website = it }
            r.str("about")?.let { s.about = it }
            r.str("location")?.takeIf { it.isNotBlank() }?.let { s.location = it }
            showroomJson(r, s)
        }
        on("GET dealer/users") { r, _ ->
            val u = r.login("Dealer", "DealerUser", "Admin")
            state.accounts.filter { u.showroom != null && it.showroom == u.showroom && "DealerUser" in it.roles }.map { userJson(r, it) }
        }
        on("POST dealer/user") { r, _ ->
            val u = r.login("Dealer")
            for (f in listOf("name", "email", "phone", "password")) r.need(f)
            emailFree(r.need("email"))
            val a = Account("usr-" + state.next(), state.accounts.maxOf { it.userId } + 1, r.need("name"), r.need("email").trim(),
                r.need("phone"), r.need("password"), mutableListOf("DealerUser"), showroom = u.showroom)
            state.accounts += a
            mail(r, a)
            userJson(r, a)
        }
        fun member(r: Req, id: String): Account {
            val u = r.login("Dealer")
            return state.account(id)?.takeIf { it.showroom == u.showroom && "DealerUser" in it.roles } ?: throw Fail(404, "not_found")
        }
        on("PUT dealer/user/*") { r, (id) ->
            val a = member(r, id)
            emailFree(r.need("email"), a)
            a.name = r.need("name"); a.email = r.need("email").trim(); a.phone = r.need("phone")
            r.str("password")?.takeIf { it.isNotBlank() }?.let { a.password = it }
            userJson(r, a)
        }
        on("DELETE dealer/user/*") { r, (id) ->
            val a = member(r, id)
            state.accounts.remove(a)
            state.tokens.values.removeAll { it == a.id }
            mapOf("id" to a.id)
        }
        on("GET dealer/log/data") { r, _ ->
            val u = r.login("Dealer", "DealerUser")
            state.log.filter { it.showroom == u.showroom }.sortedByDescending { it.time }.map { logJson(it) }
        }
        on("GET dealer/log/dataById") { r, _ ->
            val u = r.login("Dealer", "DealerUser")
            state.log.filter { it.showroom == u.showroom && it.user == r.q("dealer_uuid") }.sortedByDescending { it.time }.map { logJson(it) }
        }

        // ---- customer ----
        on("POST customer/favourite") { r, _ ->
            val u = r.login()
            val c = state.car(r.need("uuid")) ?: throw Fail(404, "not_found")
            if (state.favourites.removeAll { it.user == u.id && it.car == c.id }) Msg("fav_removed")
            else { state.favourites += Fav(u.id, c.id); Msg("fav_added") }
        }
        on("POST customer/favourites") { r, _ ->
            val u = r.login()
            val ids = state.favourites.filter { it.user == u.id }.map { it.car }
            listings(r, state.cars.filter { it.id in ids })
        }
        on("GET car/*/callLog") { r, (id) ->
            val c = state.car(id) ?: throw Fail(404, "not_found")
            r.user?.let { state.callLogs += CallLog(state.next(), it.id, c.id, time = System.currentTimeMillis()) }
            mapOf("uuid" to c.id)
        }
        on("POST get/callLog") { r, _ ->
            val u = r.login()
            val p = r.json ?: JsonObject()
            // A chosen order sorts the called listings as the listing lists do; else the newest call is first.
            val sort = p.getAsJsonObject("sort") ?: JsonObject()
            val order = if (listOf("posted", "price", "year", "mileage").any { sort.s(it) != null }) sorted(state.cars, p) else null
            page(r, state.callLogs.filter { it.user == u.id }.sortedByDescending { it.time }
                .sortedBy { l -> order?.indexOfFirst { it.id == l.car } ?: 0 }.mapNotNull { l ->
                state.car(l.car.toString())?.takeIf { matches(it, p) }?.let { c ->
                    carJson(r, c).also { it["call_log_id"] = l.id.toString(); it["call_logged"] = stamp.format(Date(l.time)) }
                }
            })
        }
        on("DELETE delete/callLog/*") { r, (id) ->
            val u = r.login()
            if (!state.callLogs.removeAll { it.id.toString() == id && it.user == u.id }) throw Fail(404, "not_found")
            mapOf("id" to id)
        }
    }

    companion object {
        /** Starts a stand-in with fresh seeded state on 127.0.0.1 ([port] 0 = any free port). */
        @JvmStatic
        fun start(port: Int = 0): MockWebServer = MockWebServer().apply {
            dispatcher = Backend()
            start(InetAddress.getByName("127.0.0.1"), port)
        }

        /** The base URL the app's RetrofitClient.baseUrl takes to reach [server]. */
        @JvmStatic
        fun url(server: MockWebServer) = "http://127.0.0.1:${server.port}/"

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Backend stand-in listening at ${url(server)}")
            Thread.currentThread().join()
        }
    }
}
