package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.EntityIDFactory;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The application's maker of entity ids: new documents get a local (fake) uid until the archive
 * gives them a real one, and parts get ids "X&lt;hex&gt;" that are unique within the session. When a
 * project is loaded, the part ids go on past the largest one it holds.
 */
public class EntityIdFactoryImpl implements EntityIDFactory.Generator, ProjectResetListener {

    /**
     * At most 15 hex digits, so the parsed value always fits a long. Only lowercase digits match,
     * which is how toHexString writes them.
     */
    private static final Pattern PART_ID = Pattern.compile("entityPartId=\"X([0-9a-f]{1,15})\"");

    private final FakeUIdGenerator uidGenerator = new FakeUIdGenerator();
    /**
     * Starts at 0, so the first part id is "X1". It is atomic, so concurrent calls never get the
     * same id.
     */
    private final AtomicLong lastPartId = new AtomicLong();

    @Override
    public String newEntityId(String entityTypeName) {
        return uidGenerator.generate();
    }

    @Override
    public String newEntityPartId() {
        return "X" + Long.toHexString(lastPartId.incrementAndGet());
    }

    @Override
    public void projectDocumentReset(ObsProject obsproject, ImpexFactory.WorkingPersistenceData persistenceData) {
        Matcher m = PART_ID.matcher(obsproject.toXml());
        while (m.find()) {
            long id = Long.parseLong(m.group(1), 16);
            // Only ever raises the counter: after loading a project holding "X1f" (31), the next
            // id is at least "X20", and ids already given in this session are not reused.
            lastPartId.accumulateAndGet(id, Math::max);
        }
    }

    /** Makes local uids, "fakeuid://" followed by a random UUID, for objects that have no archive uid yet. */
    public static class FakeUIdGenerator {
        public static final String PREFIX = "fakeuid://";

        public String generate() {
            return PREFIX + UUID.randomUUID();
        }
    }
}
