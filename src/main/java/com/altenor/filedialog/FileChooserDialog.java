package com.altenor.filedialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog that browses the folders of the device and lets the user pick a file whose name matches
 * the filter, or type the name of a new file in the current folder. Folders are always listed;
 * the first row ("..") goes up one folder. The dialog never creates the file itself: listeners
 * get either the chosen file or the folder plus the typed name.
 */
public class FileChooserDialog extends Dialog implements FileChooser {

	/**
	 * Receives the user's choice. source is this dialog.
	 */
	public interface OnFileSelectedListener {
		/** An existing file was chosen. */
		public void onFileSelected(Dialog source, File file);
		/** A new file name was typed in the given folder. */
		public void onFileSelected(Dialog source, File folder, String name);
	}

	private static final String PARENT_FOLDER = "..";

	private LinearLayout rootLayout;
	private TextView folderTextView;
	private ListView fileListView;
	private Button newFileButton;

	private File currentFolder;
	private String filter = null;
	private boolean showConfirmationOnSelect = false;
	private boolean showConfirmationOnCreate = false;
	private boolean showFullPath = false;
	// Files shown in the list, in row order; the parent folder row holds the parent.
	private List<File> rowFiles = new ArrayList<File>();
	private List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();

	public FileChooserDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setPadding(16, 16, 16, 16);

		folderTextView = new TextView(context);
		folderTextView.setTextSize(18);
		rootLayout.addView(folderTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		fileListView = new ListView(context);
		rootLayout.addView(fileListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClicked(rowFiles.get(position));
			}
		});

		newFileButton = new Button(context);
		newFileButton.setText("New file");
		newFileButton.setVisibility(View.GONE);
		rootLayout.addView(newFileButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		newFileButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { askNewFileName(); }
		});

		setContentView(rootLayout);
	}

	/** Regular expression the file names must match; null lists every file. */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/** Shows the "New file" button. */
	public void setCanCreateFiles(boolean canCreateFiles) {
		newFileButton.setVisibility(canCreateFiles ? View.VISIBLE : View.GONE);
	}

	/** Asks the user to confirm a chosen file and/or a typed new name. */
	public void setShowConfirmation(boolean onSelect, boolean onCreate) {
		this.showConfirmationOnSelect = onSelect;
		this.showConfirmationOnCreate = onCreate;
	}

	/** Shows the whole path of the current folder instead of its name. */
	public void setShowFullPath(boolean showFullPath) {
		this.showFullPath = showFullPath;
	}

	public void addListener(OnFileSelectedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Lists the folder: "..", the sub-folders, then the files that match the filter, each group
	 * sorted by name.
	 */
	public void loadFolder(String folderPath) {
		currentFolder = new File(folderPath);
		List<File> folders = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		File[] contents = currentFolder.listFiles();
		if (contents != null) {
			Arrays.sort(contents);
			for (int i = 0; i < contents.length; i++) {
				if (contents[i].isDirectory()) {
					folders.add(contents[i]);
				} else if (filter == null || contents[i].getName().matches(filter)) {
					files.add(contents[i]);
				}
			}
		}
		rowFiles = new ArrayList<File>();
		List<String> rowNames = new ArrayList<String>();
		File parent = currentFolder.getAbsoluteFile().getParentFile();
		if (parent != null) {
			rowFiles.add(parent);
			rowNames.add(PARENT_FOLDER);
		}
		for (File folder : folders) {
			rowFiles.add(folder);
			rowNames.add(folder.getName() + "/");
		}
		for (File file : files) {
			rowFiles.add(file);
			rowNames.add(file.getName());
		}
		fileListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rowNames));
		setCurrentFolderName(showFullPath ? currentFolder.getAbsolutePath() : currentFolder.getName());
	}

	public void setCurrentFolderName(String currentFolderName) {
		folderTextView.setText(currentFolderName);
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}

	private void onRowClicked(final File file) {
		if (file.isDirectory()) {
			loadFolder(file.getAbsolutePath());
		} else if (showConfirmationOnSelect) {
			confirm("Do you want to use the file " + file.getName() + "?", new Runnable() {
				public void run() { notifyFileSelected(file); }
			});
		} else {
			notifyFileSelected(file);
		}
	}

	private void askNewFileName() {
		final EditText nameEditText = new EditText(getContext());
		new AlertDialog.Builder(getContext())
			.setTitle("New file")
			.setMessage("Enter the name of the new file:")
			.setView(nameEditText)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String name = nameEditText.getText().toString().trim();
					if (showConfirmationOnCreate) {
						confirm("Do you want to create the file " + name + "?", new Runnable() {
							public void run() { notifyFileCreated(name); }
						});
					} else {
						notifyFileCreated(name);
					}
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}

	private void confirm(String message, final Runnable onYes) {
		new AlertDialog.Builder(getContext())
			.setMessage(message)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { onYes.run(); }
			})
			.setNegativeButton("No", null)
			.show();
	}

	private void notifyFileSelected(File file) {
		for (OnFileSelectedListener listener : listeners) {
			listener.onFileSelected(this, file);
		}
	}

	private void notifyFileCreated(String name) {
		for (OnFileSelectedListener listener : listeners) {
			listener.onFileSelected(this, currentFolder, name);
		}
	}
}
