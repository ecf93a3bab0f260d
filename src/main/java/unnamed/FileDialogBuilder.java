/*
 * Builds and shows the app's file dialogs. The setters only store fields and return the builder
 * for chaining; show() reads those fields when it is called, so it must come last. In save mode,
 * OK passes the trimmed typed name to save(). save() turns it into a path with pathFor(), asks the
 * validator (or the file system) whether that path replaces files, and then either confirms at
 * once or asks an overwrite question first. The list modes show listFiles(), the type's files
 * sorted by path, and pass the picked files' absolute paths to the listeners.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The file dialogs: mode 0 picks one file of a type from its folder, mode 4 several, mode 2 asks
 * for the name a file is saved under (in the type's folder), with an overwrite question when the
 * validator finds files the save would replace.
 */
public class FileDialogBuilder {
    /**
     * In show(), any mode other than SAVE takes the list branch, and any list mode other than
     * MULTIPLE picks a single file.
     */
    public static final int OPEN = 0;
    public static final int SAVE = 2;
    public static final int MULTIPLE = 4;
    // the dialogs' item size, small or normal ("fileBrowserSmallItemSize")
    public static boolean smallItemSize;

    /**
     * A true result makes save() ask before overwriting; without a validator, save() only checks
     * whether the file already exists.
     */
    public interface NameValidator {
        /** Whether saving under this path replaces existing files. */
        boolean validate(String path);
    }

    /**
     * Called only in save mode, with the default path or "" when there is none; its text appears
     * under the name field.
     */
    public interface MessageProvider {
        String message(String path);
    }

    /**
     * Receives the absolute path of the tapped file, or the path save() composed.
     */
    public interface ResultListener {
        void accept(String path);
    }

    /**
     * Receives the absolute paths of the ticked files in listing order; it is not called when
     * nothing is ticked.
     */
    public interface MultiResultListener {
        void acceptAll(ArrayList paths);
    }

    public final Context context;
    public final int mode;
    /**
     * With -1, FileNames.index falls back to type 4, which has the label "File", no folder name
     * and no extension. Since matchesType rejects an empty extension, such a dialog lists no
     * files.
     */
    public int type = -1;
    public String defaultPath;
    public boolean allowAnyName;
    public NameValidator validator;
    public MessageProvider messageProvider;
    public ResultListener onConfirm;
    public MultiResultListener onMultiConfirm;
    public String header;
    public String title;
    public String prefix;
    public String suffix;
    public String buttonText;
    public View.OnClickListener buttonListener;

    public FileDialogBuilder(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /** The type of the file saved and the path the name field starts with (null: the type's folder). */
    public FileDialogBuilder setDefaultName(int type, String path) {
        this.type = type;
        this.defaultPath = path;
        return this;
    }

    /** With true a typed name keeps its own extension; else the type's is put on. */
    public FileDialogBuilder setAllowAnyName(boolean allow) {
        allowAnyName = allow;
        return this;
    }

    public FileDialogBuilder setValidator(NameValidator validator) {
        this.validator = validator;
        return this;
    }

    public FileDialogBuilder setMessageProvider(MessageProvider provider) {
        messageProvider = provider;
        return this;
    }

    public FileDialogBuilder setOnConfirm(ResultListener listener) {
        onConfirm = listener;
        return this;
    }

    public FileDialogBuilder setOnMultiConfirm(MultiResultListener listener) {
        onMultiConfirm = listener;
        return this;
    }

    public FileDialogBuilder setHeader(String text) {
        header = text;
        return this;
    }

    public FileDialogBuilder setTitle(String text) {
        title = text;
        return this;
    }

    /** The type of the files listed. */
    public FileDialogBuilder setIcon(int type) {
        this.type = type;
        return this;
    }

    /** Put before the title. */
    public FileDialogBuilder setPrefix(String text) {
        prefix = text;
        return this;
    }

    /** Shown under the name or the list. */
    public FileDialogBuilder setSuffix(String text) {
        suffix = text;
        return this;
    }

    public FileDialogBuilder addButton(String text, View.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
        return this;
    }

    /** The type's files in its folder, by name. */
    public File[] listFiles() {
        // Keeps only regular files whose names end in the type's extension, ignoring case;
        // listFiles() gives null for a missing or unreadable folder.
        File[] files = new File(FileNames.folderFor(type)).listFiles(
                (dir, name) -> FileNames.matchesType(name, type) && new File(dir, name).isFile());
        if (files == null) {
            files = new File[0];
        }
        // Files sort by full path, which within one folder is by name.
        Arrays.sort(files);
        return files;
    }

    /** The path a typed name is saved under. */
    public String pathFor(String name) {
        // A default path with a slash keeps its own folder, for example "/a/b/x.gss" gives "/a/b";
        // otherwise the type's folder is used.
        String folder = defaultPath != null && defaultPath.contains("/") ? FileNames.prefixOf(defaultPath) : FileNames.folderFor(type);
        String extension = FileNames.extensionFor(type);
        // For type 1 (".gss"): "demo" becomes "demo.gss", and "demo.GSS" stays as it is.
        // "demo.txt" keeps its name only with allowAnyName; otherwise it becomes "demo.txt.gss".
        // ".x" counts as having no extension.
        if (!(allowAnyName && !FileNames.extensionOf(name).isEmpty()) && !name.toLowerCase().endsWith(extension)) {
            name = name + extension;
        }
        return FileNames.combine(folder, name);
    }

    public AlertDialog show() {
        String label = FileNames.typeLabel(type);
        // Without a title, the heading is a string resource filled with the type's label; the
        // prefix goes in front either way.
        String heading = (prefix != null ? prefix : "") + (title != null ? title
                : context.getString(mode == SAVE ? R.string.title_file_name : R.string.title_open_file, label));
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(heading);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) CancelListener.dp(16);
        box.setPadding(pad, pad / 2, pad, 0);
        addText(box, header);
        AlertDialog dialog;
        if (mode == SAVE) {
            final EditText name = new EditText(context);
            name.setId(R.id.file_name);
            name.setSingleLine(true);
            // The field shows only the base name; pathFor() adds the folder and extension back.
            name.setText(defaultPath == null ? "" : FileNames.baseNameOf(defaultPath));
            box.addView(name);
            addText(box, messageProvider != null ? messageProvider.message(defaultPath != null ? defaultPath : "") : null);
            addText(box, suffix);
            builder.setView(box);
            builder.setPositiveButton(context.getString(R.string.ok_button), (d, which) -> save(name.getText().toString().trim()));
        } else {
            final File[] files = listFiles();
            // An empty folder only raises a toast; the dialog is still shown, with no items.
            if (files.length == 0) {
                Toast.makeText(context, context.getString(R.string.msg_no_files, label, FileNames.folderFor(type)), Toast.LENGTH_SHORT).show();
            }
            String[] names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                names[i] = files[i].getName();
            }
            addText(box, suffix);
            // The box is attached only if the header or suffix added a line.
            if (box.getChildCount() > 0) {
                builder.setView(box);
            }
            if (mode == MULTIPLE) {
                // All entries start unticked; the listener keeps this array in step with the
                // ticks, and OK reads it.
                final boolean[] checked = new boolean[files.length];
                builder.setMultiChoiceItems(names, checked, (d, which, on) -> checked[which] = on);
                builder.setPositiveButton(context.getString(R.string.ok_button), (d, which) -> {
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        if (checked[i]) {
                            paths.add(files[i].getAbsolutePath());
                        }
                    }
                    if (onMultiConfirm != null && !paths.isEmpty()) {
                        onMultiConfirm.acceptAll(paths);
                    }
                });
            } else {
                builder.setItems(names, (d, which) -> {
                    if (onConfirm != null) {
                        onConfirm.accept(files[which].getAbsolutePath());
                    }
                });
            }
        }
        builder.setNegativeButton(context.getString(R.string.cancel_button), CancelListener.INSTANCE);
        if (buttonText != null) {
            // The neutral button is created with no handler, and its listener is set after show().
            builder.setNeutralButton(buttonText, null);
        }
        dialog = builder.show();
        if (buttonText != null) {
            // getButton only finds the button once the dialog is shown. Setting the listener
            // directly on the button replaces the dialog's own click handling for it.
            Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            neutral.setOnClickListener(buttonListener);
        }
        return dialog;
    }

    /** Saves under the typed name; files it would replace are asked about first. */
    public void save(String name) {
        // An empty name, or no confirm listener, does nothing.
        if (name.isEmpty() || onConfirm == null) {
            return;
        }
        final String path = pathFor(name);
        boolean replaces = validator != null ? validator.validate(path) : new File(path).exists();
        if (!replaces) {
            onConfirm.accept(path);
            return;
        }
        // The question names the file by its base name, and OK confirms the same path that was
        // checked.
        new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.title_overwrite))
                .setMessage(context.getString(R.string.msg_overwrite) + "\n" + FileNames.baseNameOf(path))
                .setPositiveButton(context.getString(R.string.ok_button), (d, which) -> onConfirm.accept(path))
                .setNegativeButton(context.getString(R.string.cancel_button), CancelListener.INSTANCE)
                .show();
    }

    /** Adds a text line to the dialog's view; none for null. */
    private void addText(LinearLayout box, String text) {
        // A null text adds no line, which keeps the optional header, message and suffix optional.
        if (text != null) {
            TextView view = new TextView(context);
            view.setText(text);
            box.addView(view);
        }
    }
}
