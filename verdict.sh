#!/bin/sh
# verdict.sh LIB: writes the verdict of LIB's compat_report.html, read from the first line that
# abi-compliance-checker writes, to verdict.log and its affected percentage to affect.log.
sed -n '1s/.*verdict:\([^;]*\).*/\1/p' compat_reports/"$1"/*/compat_report.html > verdict.log
sed -n '1s/.*affected:\([^;]*\).*/\1/p' compat_reports/"$1"/*/compat_report.html > affect.log
