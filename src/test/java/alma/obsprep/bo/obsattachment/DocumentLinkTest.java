/*
 * Checks how a document link takes in a file. It keeps a copy in the shared temporary directory,
 * records the file's name, type and size, and hands out fresh copies for viewing. Test files are
 * written under a per-test TempDir. The last test covers looking up links by document class within
 * an attachment set.
 */
package alma.obsprep.bo.obsattachment;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsattachment.data.DocumentLinkData;
import alma.obsprep.util.FileUtilities;
import alma.valuetypes.StorageVolume;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentLinkTest {

    @TempDir
    Path dir;

    private File file(String name, String content) throws Exception {
        return Files.writeString(dir.resolve(name), content).toFile();
    }

    @Test
    void attachingAFileCachesACopyAndRecordsItsNameTypeAndSize() throws Exception {
        // The name is unique to each run, because the cached copy lands in a directory shared
        // beyond this test.
        File source = file("case-" + System.nanoTime() + ".pdf", "%PDF-1.4 science case");
        DocumentLink link = DocumentLink.createDocumentLink();
        link.setFile(source);

        assertEquals(source.getName(), link.getFileName());
        assertEquals(DocumentLinkData.FILETYPE_APPLICATION_PDF, link.getFileType());
        // Size is kept as a storage volume, and in bytes it equals the source file's length.
        assertEquals(source.length(), link.getFileSize().getContentInUnits(StorageVolume.UNIT_B), 1e-9);
        File cached = link.getCacheFile();
        assertEquals(FileUtilities.getTmpDir().getAbsolutePath(), cached.getParent());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(cached.toPath()));

        // Every view request gives a new file that carries the original extension and the cached
        // content.
        File view1 = link.getTemporaryFileToView();
        File view2 = link.getTemporaryFileToView();
        assertNotEquals(view1, view2);
        assertTrue(view1.getName().endsWith(".pdf"));
        assertEquals("%PDF-1.4 science case", Files.readString(view2.toPath()));

        // a file that is already the cache file is kept as it is
        link.setFile(cached);
        // The content is unchanged after the cache file is set as its own source.
        assertEquals("%PDF-1.4 science case", Files.readString(cached.toPath()));
    }

    @Test
    void shortFileNamesStillGiveAViewableCopy() throws Exception {
        DocumentLink link = DocumentLink.createDocumentLink();
        // A two-letter stem is the edge case here: the view name is the stem followed by _tmp, and
        // the content still arrives.
        link.setFile(file("ab.pdf", "x"));
        File view = link.getTemporaryFileToView();
        assertTrue(view.getName().startsWith("ab_tmp"), view.getName());
        assertEquals("x", Files.readString(view.toPath()));
    }

    @Test
    void attachmentsAreFoundByDocumentClass() throws Exception {
        ObsAttachment attachments = ObsAttachment.createObsAttachment();
        // Before any link is added, the strict lookup throws, while gettrueDocumentLink returns
        // null for a missing class.
        assertThrows(UnknownEntityException.class, () -> attachments.getDocumentLink(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE));
        DocumentLink link = DocumentLink.createDocumentLink();
        link.setDocumentClass(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE);
        attachments.addDocumentLink(link);

        assertSame(link, attachments.getDocumentLink(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE));
        assertNull(attachments.gettrueDocumentLink(DocumentLinkData.DOCUMENTCLASS_TABLES));
        // Adding a link makes the attachment set its parent.
        assertSame(attachments, link.getParent());
    }
}
