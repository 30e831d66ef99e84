// Stand-in for com.google.firebase:firebase-database (not served here): DataSnapshot, a node read
// from the stand-in server, as plain Map/List/String/Long/Double/Boolean values, and its
// getValue(Class) which fills a model class by its bean setters (or fields).
package com.google.firebase.database

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class DataSnapshot internal constructor(val key: String?, val value: Any?) {

    /** The children in key order (keys that are 32-bit integers first, by number). */
    val children: Iterable<DataSnapshot>
        get() = childrenOf(value).map { (k, v) -> DataSnapshot(k, v) }

    fun child(path: String): DataSnapshot {
        var node = value
        val parts = FirebaseDatabase.split(path)
        for (part in parts) node = childrenOf(node)[part]
        return DataSnapshot(parts.lastOrNull() ?: key, node)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = convert(value, valueType) as T?

    internal companion object {
        fun childrenOf(node: Any?): LinkedHashMap<String, Any?> {
            val pairs = when (node) {
                is Map<*, *> -> node.entries.filter { it.value != null }.map { "${it.key}" to it.value }
                is List<*> -> node.withIndex().filter { it.value != null }.map { "${it.index}" to it.value }
                else -> emptyList()
            }
            val sorted = pairs.sortedWith(compareBy<Pair<String, Any?>>(
                { if (it.first.toIntOrNull() != null) 0 else 1 },
                { it.first.toIntOrNull() ?: 0 }).thenBy { it.first })
            return sorted.toMap(LinkedHashMap())
        }

        fun convert(value: Any?, type: Type): Any? {
            if (value == null) return null
            if (type is ParameterizedType) {
                val raw = type.rawType as Class<*>
                val args = type.actualTypeArguments
                return when {
                    List::class.java.isAssignableFrom(raw) && value is List<*> ->
                        value.map { convert(it, args[0]) }
                    Map::class.java.isAssignableFrom(raw) && value is Map<*, *> ->
                        value.entries.associateTo(LinkedHashMap()) { "${it.key}" to convert(it.value, args[1]) }
                    else -> convert(value, raw)
                }
            }
            val cls = type as? Class<*> ?: return value
            return when (cls) {
                // Numbers and Booleans are turned into their text here, unlike Firebase, whose
                // getValue throws a DatabaseException when a non-String value is read into a
                // String.
                String::class.java -> if (value is Map<*, *> || value is List<*>)
                    throw DatabaseException("Expected a String, got $value") else value.toString()
                java.lang.Long::class.java, java.lang.Long.TYPE -> number(value).toLong()
                // A Long outside the 32-bit range wraps silently through toInt, unlike Firebase,
                // which throws for a number out of integer range.
                java.lang.Integer::class.java, Integer.TYPE -> number(value).toInt()
                java.lang.Double::class.java, java.lang.Double.TYPE -> number(value).toDouble()
                java.lang.Float::class.java, java.lang.Float.TYPE -> number(value).toFloat()
                java.lang.Boolean::class.java, java.lang.Boolean.TYPE ->
                    value as? Boolean ?: throw DatabaseException("Expected a Boolean, got $value")
                Any::class.java, Map::class.java, List::class.java, Number::class.java -> value
                else -> if (cls.isInstance(value)) value
                    else if (value is Map<*, *>) bean(value, cls)
                    else throw DatabaseException("Can't convert $value to ${cls.name}")
            }
        }

        // Numeric text such as "42" is accepted as a number in this stub, unlike Firebase, which
        // throws when a String value is read into a numeric type.
        private fun number(value: Any): Number = when (value) {
            is Number -> value
            is String -> value.toLongOrNull() ?: value.toDouble()
            else -> throw DatabaseException("Expected a number, got $value")
        }

        private fun bean(map: Map<*, *>, cls: Class<*>): Any {
            val ctor = try {
                cls.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                throw DatabaseException("Class ${cls.name} does not define a no-argument constructor.")
            }
            ctor.isAccessible = true
            val obj = ctor.newInstance()
            val setters = HashMap<String, Method>()
            val fields = ArrayList<Field>()
            var c: Class<*>? = cls
            while (c != null && c != Any::class.java) {
                for (m in c.declaredMethods) {
                    if (m.name.length > 3 && m.name.startsWith("set") && m.parameterTypes.size == 1 &&
                        !Modifier.isStatic(m.modifiers)) setters.putIfAbsent(property(m.name.substring(3)), m)
                }
                fields += c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                c = c.superclass
            }
            for ((k, v) in map) {
                val key = "$k"
                val setter = setters[key]
                if (setter != null) {
                    val converted = convert(v, setter.genericParameterTypes[0])
                    if (converted != null || !setter.parameterTypes[0].isPrimitive) {
                        setter.isAccessible = true
                        setter.invoke(obj, converted)
                    }
                    continue
                }
                val field = fields.firstOrNull { it.name == key }
                    ?: fields.firstOrNull { it.name == "is" + key.replaceFirstChar { ch -> ch.uppercaseChar() } }
                    ?: fields.firstOrNull { it.name.equals(key, ignoreCase = true) }
                    ?: continue
                val converted = convert(v, field.genericType)
                if (converted != null || !field.type.isPrimitive) {
                    field.isAccessible = true
                    field.set(obj, converted)
                }
            }
            return obj
        }

        /** `VName` -> `vName`, `Lock` -> `lock`. */
        private fun property(suffix: String) = suffix.replaceFirstChar { it.lowercaseChar() }
    }
}

/** Thrown when a node can't be converted to the asked class. */
class DatabaseException(message: String) : RuntimeException(message)
