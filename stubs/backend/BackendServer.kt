// Stand-in for the survey back end, which cannot be had here: a small HTTP server on 127.0.0.1
// that serves the calls the app makes (sign-in, surveys, survey details, SAP lists, enums,
// materials and survey submissions). Every answer is computed from the seed data in
// /backend/seed.json (read from the class path at start) and from the request; state (tokens,
// survey statuses, submissions) lives in each server instance and starts afresh from the seed.
// Uses only the JDK (com.sun.net.httpserver), Gson and the Kotlin stdlib, so it runs on a plain JVM.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class BackendServer private constructor(private val seed: JsonObject, port: Int) {

    /** An error answer: status code and the text that goes in {"message": ...}. */
    private class ApiError(val status: Int, message: String) : RuntimeException(message)

    /** What a sign-in produced; the token maps to this. */
    private class Session(val empCode: String, val sessionId: String)

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()

    private val users: List<JsonObject> = seedArray(seed, "users").map { it.asJsonObject }
    private val lock = Any()

    // Surveys are copied from the seed; status changes (submissions) are made on these copies.
    private val surveys: List<JsonObject> = seedArray(seed, "surveys").map { it.asJsonObject.deepCopy() }
    private val sessions = ConcurrentHashMap<String, Session>()
    private val received = ArrayList<JsonObject>()

    private val executor: ExecutorService
    private val http: HttpServer

    /** Base URL of the running server, ending in "/", e.g. "http://127.0.0.1:41234/". */
    val url: String

    init {
        val threadNo = AtomicInteger()
        executor = Executors.newCachedThreadPool(ThreadFactory { r ->
            Thread(r, "backend-stub-${threadNo.incrementAndGet()}").apply { isDaemon = true }
        })
        try {
            http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        } catch (e: Exception) {
            executor.shutdownNow()
            throw e
        }
        http.executor = executor
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        url = "http://127.0.0.1:${http.address.port}/"
    }

    /** Each submission body as received, with "surveyCode" added, in arrival order (a snapshot). */
    val submissions: List<JsonObject>
        get() = synchronized(lock) { received.map { it.deepCopy() } }

    companion object {
        private const val SEED_RESOURCE = "/backend/seed.json"
        private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /** Binds 127.0.0.1 on [port] (0 = any free port), starts serving and returns the server. */
        fun start(port: Int = 0): BackendServer {
            return BackendServer(loadSeed(), port)
        }

        private fun loadSeed(): JsonObject {
            val stream = BackendServer::class.java.getResourceAsStream(SEED_RESOURCE)
                ?: throw IllegalStateException("Seed data $SEED_RESOURCE not found on the class path")
            return stream.use {
                JsonParser.parseReader(InputStreamReader(it, StandardCharsets.UTF_8)).asJsonObject
            }
        }

        private fun seedArray(root: JsonObject, key: String): JsonArray =
            root.get(key)?.takeIf { it.isJsonArray }?.asJsonArray
                ?: throw IllegalStateException("Seed data has no array \"$key\"")
    }

    /** Stops serving and releases the port and the threads. */
    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    // ---------------------------------------------------------------- dispatch

    private fun handle(exchange: HttpExchange) {
        try {
            val (status, body) = try {
                200 to ok(route(exchange))
            } catch (e: ApiError) {
                e.status to error(e.message ?: "")
            } catch (e: Exception) {
                500 to error("Internal server error: ${e.javaClass.simpleName}: ${e.message}")
            }
            val bytes = gson.toJson(body).toByteArray(StandardCharsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: Exception) {
            // The client went away; nothing more can be sent.
        } finally {
            exchange.close()
        }
    }

    /**
     * Finds the handler for the request and runs it; returns the message and "data" of a success
     * answer, or throws ApiError. An unknown method/path is 404; every route but sign-in first
     * needs a token this server issued (401 otherwise).
     */
    private fun route(exchange: HttpExchange): Pair<String, JsonElement> {
        val method = exchange.requestMethod.uppercase(Locale.ROOT)
        val path = (exchange.requestURI.rawPath ?: "/").split('/').filter { it.isNotEmpty() }.map { decodePathSegment(it) }
        val query = parseQuery(exchange.requestURI.rawQuery)
        val surveyPath = path.size == 5 && path.take(3) == listOf("apis", "apis", "surveys")

        if (method == "POST" && path == listOf("apis", "auth", "signIn")) {
            return "Signed in successfully" to signIn(exchange)
        }

        val handler: ((Session) -> Pair<String, JsonElement>)? = when {
            method == "GET" && path == listOf("apis", "apis", "surveys") -> { session ->
                "Surveys fetched" to listSurveys(session, query["status"], header(exchange, "areaCode"))
            }
            method == "GET" && surveyPath && path[4] == "details" -> { _ ->
                "Survey details fetched" to surveyDetails(path[3])
            }
            method == "POST" && surveyPath && path[4] == "submissions" -> { session ->
                "Survey submitted" to submit(session, path[3], exchange)
            }
            method == "GET" && path == listOf("apis", "saps", "premise-details") -> { _ ->
                "Premise details fetched" to sapResults(seedArray(seed, "premiseDetails"))
            }
            method == "GET" && path == listOf("apis", "saps", "purpose-codes") -> { _ ->
                "Purpose codes fetched" to sapResults(seedArray(seed, "purposeCodes"))
            }
            method == "GET" && path == listOf("apis", "saps", "premise-status") -> { _ ->
                "Premise statuses fetched" to JsonObject().apply { add("items", seedArray(seed, "premiseStatuses").deepCopy()) }
            }
            method == "GET" && path == listOf("apis", "apis", "master", "dummy", "enums") -> { _ ->
                "Enums fetched" to enums(query["keys"])
            }
            method == "GET" && path == listOf("apis", "apis", "materials") -> { _ ->
                "Materials fetched" to materials(query["voltageLevel"], query["materialType"])
            }
            else -> null
        }
        if (handler == null) throw ApiError(404, "Not found")
        return handler(authenticate(exchange))
    }

    // ---------------------------------------------------------------- handlers

    private fun signIn(exchange: HttpExchange): JsonElement {
        val body = readJsonObject(exchange)
        val empCode = body.string("empCode").trim()
        val password = body.string("password")
        val user = users.firstOrNull { it.string("empCode").equals(empCode, ignoreCase = true) }
        if (empCode.isEmpty() || user == null || user.string("password") != password) {
            throw ApiError(401, "Invalid employee id or password")
        }
        if (user.has("isActive") && user.get("isActive").isJsonPrimitive && !user.get("isActive").asBoolean) {
            throw ApiError(403, "This account is disabled")
        }

        val token = newToken()
        val sessionId = UUID.randomUUID().toString()
        sessions[token] = Session(user.string("empCode"), sessionId)

        val userJson = user.deepCopy()
        userJson.remove("password")
        userJson.remove("selectedArea")
        userJson.addProperty("sessionId", sessionId)
        header(exchange, "deviceId")?.takeIf { it.isNotBlank() }?.let { deviceId ->
            userJson.add("devices", JsonArray().apply { add(deviceId) })
        }

        return JsonObject().apply {
            addProperty("token", token)
            add("user", userJson)
        }
    }

    private fun authenticate(exchange: HttpExchange): Session {
        val auth = header(exchange, "Authorization")?.trim() ?: throw ApiError(401, "Unauthorized")
        if (!auth.regionMatches(0, "Bearer ", 0, 7, ignoreCase = true)) throw ApiError(401, "Unauthorized")
        val token = auth.substring(7).trim()
        return sessions[token] ?: throw ApiError(401, "Unauthorized")
    }

    /**
     * The surveys assigned to the signed-in user with the given status, in the area whose ccCode
     * the areaCode header names. A missing areaCode means all of the user's areas; a missing or
     * empty status means every status.
     */
    private fun listSurveys(session: Session, status: String?, areaCode: String?): JsonElement {
        val items = JsonArray()
        synchronized(lock) {
            surveys.filter { survey ->
                survey.string("assignedTo").equals(session.empCode, ignoreCase = true) &&
                    (areaCode.isNullOrBlank() || survey.string("areaCcCode") == areaCode.trim()) &&
                    (status.isNullOrBlank() || survey.string("status").equals(status.trim(), ignoreCase = true))
            }.forEach { items.add(it.deepCopy()) }
        }
        return JsonObject().apply { add("items", items) }
    }

    private fun surveyDetails(surveyCode: String): JsonElement = synchronized(lock) {
        findSurvey(surveyCode).deepCopy()
    }

    private fun submit(session: Session, surveyCode: String, exchange: HttpExchange): JsonElement {
        val body = readJsonObject(exchange)
        synchronized(lock) {
            val survey = findSurvey(surveyCode)
            val code = survey.string("surveyCode")
            val recorded = body.deepCopy()
            recorded.addProperty("surveyCode", code)
            received.add(recorded)

            val now = SimpleDateFormat(DATE_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
            survey.addProperty("status", "SUBMITTED")
            survey.addProperty("updatedAt", now)
            survey.addProperty("submittedAt", now)
            survey.addProperty("submittedBy", session.empCode)

            return JsonObject().apply {
                addProperty("surveyCode", code)
                addProperty("status", survey.string("status"))
            }
        }
    }

    private fun sapResults(rows: JsonArray): JsonElement {
        val d = JsonObject().apply { add("results", rows.deepCopy()) }
        return JsonObject().apply { add("d", d) }
    }

    /** One object per key asked for (unknown keys are left out); no keys at all means every enum. */
    private fun enums(keys: String?): JsonElement {
        val all = seed.get("enums")?.asJsonObject ?: throw IllegalStateException("Seed data has no \"enums\"")
        val wanted = keys?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val data = JsonObject()
        if (wanted.isEmpty()) {
            all.entrySet().forEach { (k, v) -> data.add(k, v.deepCopy()) }
        } else {
            wanted.forEach { key ->
                val name = all.keySet().firstOrNull { it == key } ?: all.keySet().firstOrNull { it.equals(key, ignoreCase = true) }
                if (name != null) data.add(name, all.get(name).deepCopy())
            }
        }
        return data
    }

    /**
     * Materials of the listed types (comma separated; empty = every type) and, when voltageLevel
     * is not empty, of that voltage level only.
     */
    private fun materials(voltageLevel: String?, materialType: String?): JsonElement {
        val types = materialType?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val level = voltageLevel?.trim().orEmpty()
        val items = JsonArray()
        seedArray(seed, "materials").map { it.asJsonObject }.filter { m ->
            (types.isEmpty() || types.any { it.equals(m.string("materialType"), ignoreCase = true) }) &&
                (level.isEmpty() || m.string("voltageLevel").equals(level, ignoreCase = true))
        }.forEach { items.add(it.deepCopy()) }
        return JsonObject().apply { add("items", items) }
    }

    // ---------------------------------------------------------------- helpers

    private fun findSurvey(surveyCode: String): JsonObject =
        surveys.firstOrNull { it.string("surveyCode") == surveyCode } ?: throw ApiError(404, "Survey not found")

    private fun ok(result: Pair<String, JsonElement>) = JsonObject().apply {
        addProperty("code", 200)
        addProperty("message", result.first)
        add("data", result.second)
    }

    private fun error(message: String) = JsonObject().apply { addProperty("message", message) }

    private fun newToken(): String {
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    private fun header(exchange: HttpExchange, name: String): String? = exchange.requestHeaders.getFirst(name)

    private fun readJsonObject(exchange: HttpExchange): JsonObject {
        val bytes = exchange.requestBody.use { input ->
            val out = ByteArrayOutputStream()
            input.copyTo(out)
            out.toByteArray()
        }
        val text = String(bytes, StandardCharsets.UTF_8)
        val parsed = try {
            JsonParser.parseString(text)
        } catch (e: Exception) {
            throw ApiError(400, "Request body is not valid JSON")
        }
        if (!parsed.isJsonObject) throw ApiError(400, "Request body must be a JSON object")
        return parsed.asJsonObject
    }

    private fun JsonObject.string(key: String): String {
        val v = get(key) ?: return ""
        return if (v.isJsonPrimitive) v.asString else ""
    }

    /** Percent-decodes one path segment as UTF-8; unlike form decoding, '+' stays '+'. */
    private fun decodePathSegment(raw: String): String {
        if (!raw.contains('%')) return raw
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < raw.length) {
            val c = raw[i]
            if (c == '%' && i + 2 < raw.length && raw[i + 1].isHex() && raw[i + 2].isHex()) {
                out.write(raw.substring(i + 1, i + 3).toInt(16))
                i += 3
            } else {
                out.write(c.toString().toByteArray(StandardCharsets.UTF_8))
                i++
            }
        }
        return String(out.toByteArray(), StandardCharsets.UTF_8)
    }

    private fun decodeQueryPart(raw: String): String = try {
        URLDecoder.decode(raw, "UTF-8")
    } catch (e: IllegalArgumentException) {
        throw ApiError(400, "Malformed query string")
    }

    private fun Char.isHex() = this in '0'..'9' || this in 'a'..'f' || this in 'A'..'F'

    private fun parseQuery(rawQuery: String?): Map<String, String> {
        if (rawQuery.isNullOrEmpty()) return emptyMap()
        val result = LinkedHashMap<String, String>()
        rawQuery.split('&').filter { it.isNotEmpty() }.forEach { pair ->
            val eq = pair.indexOf('=')
            val key = decodeQueryPart(if (eq < 0) pair else pair.substring(0, eq))
            val value = if (eq < 0) "" else decodeQueryPart(pair.substring(eq + 1))
            if (!result.containsKey(key)) result[key] = value
        }
        return result
    }
}
