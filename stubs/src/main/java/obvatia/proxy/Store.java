// Stand-in for the ERP application server: its database, held in memory (domain objects by class and ID, system settings per plant).
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    private final Map<Class<?>, ConcurrentSkipListMap<Long, PersistentObject>> tables = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong(100);
    private final Map<String, Object> defaultSettings = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> plantSettings = new ConcurrentHashMap<>();
    private volatile long webServerPlantID = -1;

    long nextID() {
        return sequence.incrementAndGet();
    }

    /**
     * Stores the object itself (not a copy), giving it a new ID when it has none.
     */
    <T extends PersistentObject> T save(T po) {
        if (po.getID() == 0) {
            po.setID(nextID());
        }
        table(po.getClass()).put(po.getID(), po);
        return po;
    }

    <T> T get(Class<T> clazz, long id) {
        return clazz.cast(table(clazz).get(id));
    }

    /**
     * The stored objects of the class, in ID order.
     */
    <T> List<T> all(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (PersistentObject po : table(clazz).values()) {
            list.add(clazz.cast(po));
        }
        return list;
    }

    boolean remove(Class<?> clazz, long id) {
        return table(clazz).remove(id) != null;
    }

    private ConcurrentSkipListMap<Long, PersistentObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ConcurrentSkipListMap<>());
    }

    void setDefaultSetting(String name, Object value) {
        defaultSettings.put(name, value);
    }

    void setPlantSetting(Plant plant, String name, Object value) {
        plantSettings.computeIfAbsent(plant.getID(), id -> new ConcurrentHashMap<>()).put(name, value);
    }

    /**
     * The plant's own value of the setting, else the system default, else null.
     */
    Object getSetting(Plant plant, String name) {
        if (name == null) {
            return null;
        }
        if (hasPlantSetting(plant, name)) {
            return plantSettings.get(plant.getID()).get(name);
        }
        return defaultSettings.get(name);
    }

    boolean hasPlantSetting(Plant plant, String name) {
        Map<String, Object> settings = plant == null ? null : plantSettings.get(plant.getID());
        return settings != null && name != null && settings.containsKey(name);
    }

    int countSettings() {
        return defaultSettings.size() + plantSettings.values().stream().mapToInt(Map::size).sum();
    }

    void setWebServerPlant(Plant plant) {
        this.webServerPlantID = plant.getID();
    }

    Plant getWebServerPlant() {
        return get(Plant.class, webServerPlantID);
    }

    /**
     * A deep copy (through serialization), so that callers never change stored objects.
     */
    @SuppressWarnings("unchecked")
    static <T> T copy(T object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new StoreObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    private static final class StoreObjectInputStream extends ObjectInputStream {

        StoreObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, Store.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
