package com.example.trainingapp.ui.activities

/**
 * A generated certificate (extra certificate_url), shown and downloaded as a report is.
 */
class CertificateViewActivity : ReportPdfViewActivity()
