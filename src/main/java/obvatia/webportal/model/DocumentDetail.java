/*
 * Holds one document entry's metadata (type, name, path, date, index and an expand flag) as a
 * request-scoped named bean, and turns its path into downloadable PrimeFaces content. The type is
 * an icon class string. The static extractType maps a file name's extension to one of those
 * constants, and getFile probes the file's content type and wraps a lazily opened stream named
 * after documentName.
 */
package obvatia.webportal.model;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.primefaces.util.SerializableSupplier;

@Named
@RequestScoped
public class DocumentDetail implements Serializable {
  private static final Logger logger = LogManager.getLogger();
  private static final long serialVersionUID = 1L;
  /**
   * TYPE_FOLDER is a plain word, while every file type below is an icon class string; it is also
   * left out of ALL_SUPPORTED_FILE_TYPES, so that array covers file types only.
   */
  public static final String TYPE_FOLDER = "folder";
  public static final String TYPE_FILE = "fa fa-file-o";
  public static final String TYPE_VIDEO = "fa fa-file-video-o";
  public static final String TYPE_IMAGE = "fa fa-file-image-o";
  public static final String TYPE_PDF = "fa fa-file-pdf-o";
  public static final String TYPE_DOC = "fa fa-file-word-o";
  public static final String TYPE_XLS = "fa fa-file-excel-o";
  public static final String TYPE_PPT = "fa fa-file-powerpoint-o";
  public static final String TYPE_AUDIO = "fa fa-file-audio-o";
  public static final String TYPE_TEXT = "fa fa-file-text-o";
  public static final String TYPE_HTML = "fa fa-file-code-o";
  public static final String TYPE_ZIP = "fa fa-file-archive-o";
  protected static final String[] ALL_SUPPORTED_FILE_TYPES = {TYPE_FILE, TYPE_VIDEO, TYPE_IMAGE, TYPE_PDF, TYPE_DOC,
      TYPE_XLS, TYPE_PPT, TYPE_AUDIO, TYPE_TEXT, TYPE_HTML, TYPE_ZIP};

  /**
   * Extension groups are stored without the dot and compared case-insensitively by extractType; no
   * extension appears in two groups, so the order in which extractType checks the groups does not
   * change its result.
   */
  private static final String[] FILE_EXT_IMAGE = { "jpg", "jpeg", "tiff", "tif", "png", "bmp", "gif" };
  private static final String[] FILE_EXT_AUDIO = { "mp3", "wav" };
  private static final String[] FILE_EXT_VIDEO = { "webm", "mkv", "flv", "flv", "vob", "ogv", "ogg", "avi", "mov",
      "qt", "wmv", "asf", "mp4", "m4p", "m4v", "mpg", "mp2", "mpeg", "mpe", "mpv", "mpg", "mpeg", "m2v", "m4v", "3gp",
      "3g2", "mxf", "roq", "nsv" };
  private static final String[] FILE_EXT_XLS = { "xls", "xlsx", "csv" };
  private static final String[] FILE_EXT_DOC = { "doc", "docx" };
  private static final String[] FILE_EXT_PPT = { "ppt", "pptx" };
  private static final String[] FILE_EXT_PDF = { "pdf" };
  private static final String[] FILE_EXT_HTML = { "html", "htm", "xml" };
  private static final String[] FILE_EXT_ZIP = { "zip", "rar", "7z", "tar", "gz", "bz2", "arj" };
  private static final String[] FILE_EXT_TEXT = { "txt", "rtf", "properties" };

  /**
   * Starts as the generic file icon until a caller sets it, for example from extractType.
   */
  private String documentType = TYPE_FILE;
  private String documentName;
  private String documentPath;
  /**
   * Transient, so a serialized copy of this bean comes back with a null date.
   */
  private transient LocalDateTime documentDate;
  private int index;
  private boolean expand;

  public String getDocumentType() {
    return documentType;
  }

  public void setDocumentType(String documentType) {
    this.documentType = documentType;
  }

  public String getDocumentName() {
    return documentName;
  }

  public void setDocumentName(String documentName) {
    this.documentName = documentName;
  }

  public String getDocumentPath() {
    return documentPath;
  }

  public void setDocumentPath(String documentPath) {
    this.documentPath = documentPath;
  }

  public LocalDateTime getDocumentDate() {
    return documentDate;
  }

  public void setDocumentDate(LocalDateTime documentDate) {
    this.documentDate = documentDate;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  @Override
  public String toString() {
    return documentName;
  }

  public boolean isExpand() {
    return expand;
  }

  public void setExpand(boolean expand) {
    this.expand = expand;
  }

  /**
   * Builds the download for documentPath. The content type comes from Files.probeContentType and
   * falls back to application/octet-stream when the probe returns null or throws. A null
   * documentPath makes Paths.get throw before anything is built.
   */
  public StreamedContent getFile() {
    StreamedContent file = null;
    logger.debug("initialize StreamedContent for {}", documentPath);
    Path path = Paths.get(documentPath);
    String contentType = "application/octet-stream";
    try {
      String probedType = Files.probeContentType(path);
      if (probedType != null) {
        contentType = probedType;
      }
    } catch (IOException e) {
      logger.error("Unable to get content type for path {}", path, e);
    }
    
      // The intersection cast makes the lambda serializable, so the content can travel with a
      // serialized bean. The file is opened only when the supplier is called, and each call opens
      // a fresh stream; a missing file is logged and yields null instead of an exception.
      file = DefaultStreamedContent.builder().stream((SerializableSupplier<InputStream> & Serializable) () -> {
        try {
          return new FileInputStream(new File(documentPath));
        } catch (FileNotFoundException e) {
          logger.error("File {} not found!", documentPath, e);
          return null;
        }
      }).contentType(contentType).name(documentName).build();

    logger.debug("\treturns {}", file);
    return file;
  }

  public String getTypeFolder() {
    return TYPE_FOLDER;
  }

  /**
   * Maps a file name to a type constant using the text after its last dot. For example,
   * "Report.XLSX" gives "XLSX", which matches "xlsx" and returns TYPE_XLS, and "a.tar.gz" gives
   * "gz", which returns TYPE_ZIP. Unknown extensions fall through to TYPE_FILE, and a null name
   * throws.
   */
  public static String extractType(String fileName) {
    String fileExt = "";
    int index = fileName.lastIndexOf(".");
    // A dot at position 0 does not count, so ".profile" has no extension; a trailing dot, as in
    // "notes.", yields an empty one, and both cases give TYPE_FILE below.
    if (index > 0) {
      fileExt = fileName.substring(index + 1, fileName.length());
    }
    if ("".equalsIgnoreCase(fileExt.trim())) {
      return TYPE_FILE;
    }
    for (String s : FILE_EXT_XLS) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_XLS;
      }
    }
    for (String s : FILE_EXT_DOC) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_DOC;
      }
    }
    for (String s : FILE_EXT_PPT) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_PPT;
      }
    }
    for (String s : FILE_EXT_PDF) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_PDF;
      }
    }
    for (String s : FILE_EXT_HTML) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_HTML;
      }
    }
    for (String s : FILE_EXT_ZIP) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_ZIP;
      }
    }
    for (String s : FILE_EXT_TEXT) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_TEXT;
      }
    }
    for (String s : FILE_EXT_IMAGE) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_IMAGE;
      }
    }
    for (String s : FILE_EXT_AUDIO) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_AUDIO;
      }
    }
    for (String s : FILE_EXT_VIDEO) {
      if (s.equalsIgnoreCase(fileExt)) {
        return TYPE_VIDEO;
      }
    }
    return TYPE_FILE;
  }
}
