#!/bin/sh
# Starts the summary page compat_reports/index.html, replacing an older one; html_populate.sh adds its rows.
cat > compat_reports/index.html <<'END'
<html><head><title>ABI compatibility report</title></head><body>
<h1>ABI compatibility report</h1>
<table border="1">
<tr><th>Library</th><th>Verdict</th><th>Affected %</th></tr>
END
